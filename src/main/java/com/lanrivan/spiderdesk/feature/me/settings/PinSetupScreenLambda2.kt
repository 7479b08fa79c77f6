/*
 * Private composable with an empty body, callable only from this file.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.runtime.Composable

@Composable
private fun PinSetupScreenLambda2() {
    // Emits nothing.
}
