/*
 * Holds a composable lambda rendering the notice You have unsaved changes.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val UnsavedChangesText: @Composable () -> Unit = { Text("You have unsaved changes.") }
