/*
 * Shows the fixed literal "@username"; no value is passed in to change it.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object WalletUsernameText : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("@username")
    }
}
