/*
 * Suspends while showing a fixed location-permission-required message on the given snackbar host.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.SnackbarHostState

internal suspend fun locationPermissionSnackbar(snackbar: SnackbarHostState) {
    snackbar.showSnackbar("Location permission is required.")
}
