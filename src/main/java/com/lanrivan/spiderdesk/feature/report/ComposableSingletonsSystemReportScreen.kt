/*
 * Supplies the system report screen's two constant icons, a back arrow and a refresh symbol, each
 * created once with the object and then shared.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object `ComposableSingletons$SystemReportScreenKt` {

    internal val `lambda-1`: @Composable (() -> Unit) = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

    internal val `lambda-2`: @Composable (() -> Unit) = @Composable { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
}
