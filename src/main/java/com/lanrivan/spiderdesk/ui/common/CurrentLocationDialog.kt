/*
 * Shows a dialog that asks for location permission once, then lets the user confirm to turn the
 * current position into a short address. The result goes to onResolved, and any failure message
 * goes to onError. The loading flag does several jobs: it hides the confirm button, disables
 * cancel, blocks outside taps and shows a spinner.
 */
package com.lanrivan.spiderdesk.ui.common

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun CurrentLocationDialog(
    onResolved: (addressText: String, lat: Double, lng: Double) -> Unit,
    onError: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    var loading by remember { mutableStateOf(false) }
    var permissionAsked by remember { mutableStateOf(false) }
    var permissionGranted by remember { mutableStateOf(false) }

    // A grant of either fine or coarse location counts as granted, and a denied request leaves
    // permissionGranted false.
    val reqPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        permissionGranted =
            (result[Manifest.permission.ACCESS_FINE_LOCATION] == true) ||
                    (result[Manifest.permission.ACCESS_COARSE_LOCATION] == true)
    }

    // Keyed on Unit, so the request runs once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // This is set before the result arrives, so the body shows the permission-needed text
        // until the callback grants access.
        permissionAsked = true
        reqPermLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    // Tapping outside is blocked while the location lookup is running
    val props = DialogProperties(
        dismissOnClickOutside = !loading
    )

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (!loading && permissionGranted) {
                // The button appears only when permission is granted and no lookup is running, so
                // a double tap cannot start two lookups.
                TextButton(
                    onClick = {
                        loading = true
                        scope.launch {
                            try {
                                val short = resolveShortAddressFromCurrentLocation(ctx = context)
                                onResolved(short.address, short.latitude, short.longitude)
                            } catch (e: CancellationException) {
                                // Rethrown so that cancelling the scope stops the coroutine
                                // instead of being reported as an error.
                                throw e
                            } catch (e: Exception) {
                                // A fixed fallback message is used when the exception has none.
                                onError(e.message ?: "현재 위치를 확인할 수 없습니다.")
                            } finally {
                                // Runs on success, failure and cancellation, so the controls are
                                // always re-enabled.
                                loading = false
                            }
                        }
                    }
                ) { Text("확인") }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !loading) { Text("취소") }
        },
        title = { Text("현재 위치") },
        text = {
            when {
                // Branches are checked in order, so the spinner takes priority over any permission
                // message.
                loading -> CircularProgressIndicator()
                !permissionAsked -> Text("권한 요청 중…")
                !permissionGranted -> Text("위치 권한이 필요합니다. 설정에서 허용 후 다시 시도하세요.")
                else -> Text("현재 위치를 기반으로 행정구역을 가져옵니다.")
            }
        },
        properties = props
    )
}
