/*
 * Shows an error message in a snackbar; invoke suspends until that snackbar is dismissed or times
 * out.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.SnackbarHostState

class ErrorSnackbarEffect(
    private val snackbar: SnackbarHostState,
    private val error: String,
) {
    suspend operator fun invoke() {
        this@ErrorSnackbarEffect.snackbar.showSnackbar(this@ErrorSnackbarEffect.error)
    }
}
