/*
 * Renders one fixed English sentence with Text's default theme-supplied styling.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MarketUnsavedChangesText() {
    Text("You have unsaved changes.")
}
