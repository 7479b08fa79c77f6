/*
 * Renders one fixed English string using Text's default theme styling.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MarketDiscardDialogTitle() {
    Text("Discard listing?")
}
