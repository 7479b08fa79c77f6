/*
 * Renders the shared text's length over a fixed 1000, right-aligned across the full width.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

@Composable
internal fun CharCounterText(content: MutableState<String>) {
    // Reading content.value recomposes on each edit; 42 characters shows 42/1000.
    Text(
        text = "${content.value.length}/1000",
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.End
    )
}
