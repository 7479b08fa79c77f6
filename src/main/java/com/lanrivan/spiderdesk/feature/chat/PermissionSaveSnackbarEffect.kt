/*
 * Hides the save snackbar two seconds after its flag turns true.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

@Composable
internal fun PermissionSaveSnackbarEffect(showSaveSnackbar: MutableState<Boolean>) {
    if (showSaveSnackbar.value) {
        // The effect enters composition only while the flag is true, so each new save restarts the
        // timer.
        LaunchedEffect(Unit) {
            delay(2000)
            showSaveSnackbar.value = false
        }
    }
}
