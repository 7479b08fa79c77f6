/*
 * Composable lambda object that shows the fixed text "Address copied!" when invoked.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AddressCopiedText : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("Address copied!")
    }
}
