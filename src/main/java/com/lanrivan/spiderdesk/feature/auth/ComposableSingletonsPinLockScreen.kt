package com.lanrivan.spiderdesk.feature.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared, state-free composable lambdas used by the PIN lock screen.
 */
object `ComposableSingletons$PinLockScreenKt` {

    // Fingerprint icon for the biometric unlock button
    internal var `lambda-1`: @Composable () -> Unit = {
        Icon(Icons.Default.Fingerprint, "Use fingerprint", Modifier.size(32.dp), MaterialTheme.colorScheme.primary)
    }

    // Backspace icon for the PIN keypad
    internal var `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Default.Backspace, "Backspace", Modifier.size(28.dp), MaterialTheme.colorScheme.onSurface)
    }
}
