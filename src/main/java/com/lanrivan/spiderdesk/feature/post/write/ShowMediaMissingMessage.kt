/*
 * Suspends until the missing-media snackbar is dismissed or times out, ignoring its result.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMediaMissingMessage(hostState: SnackbarHostState) {
    hostState.showSnackbar("Please add photos or video")
}
