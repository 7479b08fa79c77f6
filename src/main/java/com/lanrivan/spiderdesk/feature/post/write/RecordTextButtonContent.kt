/*
 * Supplies the content slot for a row-scoped button, showing the label Record.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val RecordTextButtonContent: @Composable RowScope.() -> Unit = { Text("Record") }
