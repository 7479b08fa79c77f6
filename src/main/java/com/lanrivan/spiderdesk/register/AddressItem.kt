/*
 * Renders the region part of the signup form inside a lazy list: a text field bound to the shared
 * form state, and three buttons to open region selection, use the current location and switch
 * between auto and manual entry. All state lives in MutableState objects passed in by the caller,
 * so every write here recomposes the screen that owns them. The auto flag sets both the field's
 * editability and the toggle's label through AddressModeLabel. A location request first checks
 * permissions, and only asks the view model for a location when one is already held.
 */
package com.lanrivan.spiderdesk.register

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

class AddressItem(
    private val form: MutableState<RegisterForm>,
    private val addressAuto: MutableState<Boolean>,
    private val showLocationDialog: MutableState<Boolean>,
    private val ctx: Context,
    private val vm: SignupViewModel,
    private val uiLang: String?,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val regionDisplayLabel = this@AddressItem.form.value.regionDisplayLabel
        // The field is editable only in manual mode
        val enabled = !this@AddressItem.addressAuto.value
        // readOnly mirrors the auto flag, so in auto mode the field still shows the current label
        // but takes no input.
        val readOnly = this@AddressItem.addressAuto.value
        val shape = RoundedCornerShape(12.dp)
        val modifier = Modifier.fillMaxWidth()
        val onValueChange = { it: String ->
            if (!addressAuto.value) {
                // Assigning a new copy to the state is what notifies readers; changing the old
                // value in place would not trigger recomposition.
                this@AddressItem.form.value = form.value.copy(regionDisplayLabel = it)
            }
        }
        OutlinedTextField(
            value = regionDisplayLabel,
            onValueChange = onValueChange,
            modifier = modifier,
            enabled = enabled,
            readOnly = readOnly,
            label = { Text("Region") },
            shape = shape,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilledTonalButton(
                onClick = { this@AddressItem.showLocationDialog.value = true },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                content = { Text("Select region") },
            )
            FilledTonalButton(
                onClick = { requestLocation(this@AddressItem.ctx, this@AddressItem.vm, this@AddressItem.uiLang, this@AddressItem.locationPermissionLauncher) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                content = { Text("Current location") },
            )
            OutlinedButton(
                onClick = {
                    // Leaving auto mode clears the values taken from the location
                    if (addressAuto.value) {
                        addressAuto.value = false
                        // regionDisplayLabel is kept, so the text shown in auto mode stays as the
                        // starting point for manual editing.
                        this@AddressItem.form.value = form.value.copy(lat = null, lng = null)
                    } else {
                        // Entering auto mode only changes the flag; no coordinates are fetched
                        // until the "Current location" button is pressed.
                        addressAuto.value = true
                    }
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                content = { AddressModeLabel(this@AddressItem.addressAuto).invoke(this) },
            )
        }
    }

    // Asks for location permission when none is granted, otherwise fetches the location
    private fun requestLocation(
        ctx: Context,
        vm: SignupViewModel,
        uiLang: String?,
        launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    ) {
        // checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the permission is held.
        val fineGranted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == 0
        val coarseGranted = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == 0
        // Either fine or coarse access is enough to skip the request; the launcher's result goes
        // to the caller's callback, not back into this method.
        if (!fineGranted && !coarseGranted) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            launcher.launch(permissions)
        } else {
            // uiLang must be non-null here, or the !! throws a NullPointerException inside the
            // click handler.
            vm.fetchLocationAndMask(uiLang!!)
        }
    }

}
