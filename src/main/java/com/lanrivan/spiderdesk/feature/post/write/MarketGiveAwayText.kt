/*
 * Renders one fixed English label; with no receiver, any layout can host it.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun MarketGiveAwayText() {
    Text("Give Away")
}
