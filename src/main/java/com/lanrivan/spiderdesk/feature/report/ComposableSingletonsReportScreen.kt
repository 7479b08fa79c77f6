/*
 * Supplies the report screen's constant composables: a semibold title, a back-arrow icon, a
 * semibold "Done" label and a muted optional-details hint.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Each val is created once with the object, so every use shares the same lambda instance.
 */
object `ComposableSingletons$ReportScreenKt` {

    internal val `lambda-1`: @Composable (() -> Unit) = @Composable { Text("Report", fontWeight = FontWeight.SemiBold) }

    internal val `lambda-2`: @Composable (() -> Unit) = @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }

    /**
     * Has a RowScope receiver, so it can only be called from row-scoped content.
     */
    internal val `lambda-3`: @Composable (RowScope.() -> Unit) = @Composable { Text("Done", fontWeight = FontWeight.SemiBold) }

    internal val `lambda-4`: @Composable (() -> Unit) = @Composable { Text("Add more details (optional)", color = MaterialTheme.colorScheme.onSurfaceVariant) }
}
