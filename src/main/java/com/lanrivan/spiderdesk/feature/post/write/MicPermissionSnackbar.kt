/*
 * Shows a snackbar telling the user microphone permission was denied.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

private suspend fun showMicPermissionDenied(host: SnackbarHostState) {
    host.showSnackbar("Microphone permission denied")
}
