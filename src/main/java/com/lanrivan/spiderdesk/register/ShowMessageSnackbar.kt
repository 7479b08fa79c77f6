/*
 * Suspends while showing the given message on the snackbar host.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.SnackbarHostState

suspend fun showMessageSnackbar(
    snackbar: SnackbarHostState,
    msg: String,
) {
    snackbar.showSnackbar(msg)
}
