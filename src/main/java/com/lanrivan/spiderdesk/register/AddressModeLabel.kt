/*
 * Shows the small text inside the address-mode toggle button, reading the shared auto flag so it
 * changes each time AddressItem flips it.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

class AddressModeLabel(
    private val addressAuto: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val auto = this@AddressModeLabel.addressAuto.value
        // The label names the mode the button switches to
        val label = if (auto) "Manual" else "Auto"
        Text(label, fontSize = 12.sp)
    }
}
