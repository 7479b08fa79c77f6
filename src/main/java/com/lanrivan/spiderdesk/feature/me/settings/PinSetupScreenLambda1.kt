/*
 * Shows the fixed text "PIN"; because it is private, only this file can call it.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun PinSetupScreenLambda1() {
    Text(
        text = "PIN",
    )
}
