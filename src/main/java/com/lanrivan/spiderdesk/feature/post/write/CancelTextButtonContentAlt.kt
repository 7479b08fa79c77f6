/*
 * Supplies another row-scoped button content lambda whose only child is the text Cancel, for use
 * inside a button's row.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val CancelTextButtonContentAlt: @Composable RowScope.() -> Unit = { Text("Cancel") }
