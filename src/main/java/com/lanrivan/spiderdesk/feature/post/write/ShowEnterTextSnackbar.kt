/*
 * Prompts for missing text with a snackbar; suspends until it is dismissed.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

private suspend fun showEnterTextSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Please enter some text")
}
