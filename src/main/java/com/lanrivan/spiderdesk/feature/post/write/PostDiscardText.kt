/*
 * Renders one fixed English string as Text, callable only inside a RowScope.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.PostDiscardText() {
    Text("Discard")
}
