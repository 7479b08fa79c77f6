/*
 * Shows the text "Start Over"; it is private and usable only inside row content in this file.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.PinSetupScreenLambda3() {
    Text("Start Over")
}
