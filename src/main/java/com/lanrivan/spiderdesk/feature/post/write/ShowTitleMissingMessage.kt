/*
 * Suspends until the missing-title snackbar is dismissed or times out, ignoring its result.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

internal suspend fun showTitleMissingMessage(hostState: SnackbarHostState) {
    hostState.showSnackbar("Please add a title")
}
