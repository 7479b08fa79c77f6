/*
 * Prompts for a missing video with a snackbar; suspends until it is dismissed.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

internal suspend fun showUploadVideoSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Please upload a video")
}
