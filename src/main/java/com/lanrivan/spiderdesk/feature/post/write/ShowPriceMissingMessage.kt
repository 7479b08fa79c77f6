/*
 * Suspends until the missing-price snackbar is dismissed or times out, ignoring its result.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPriceMissingMessage(hostState: SnackbarHostState) {
    hostState.showSnackbar("Please enter a price")
}
