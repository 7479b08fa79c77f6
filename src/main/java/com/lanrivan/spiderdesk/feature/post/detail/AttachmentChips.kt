/*
 * Shows a horizontal row of up to two chips for document and audio counts, leaving out any chip
 * whose count is zero or negative.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
fun AttachmentChips(docCount: Int, audioCount: Int) {
    // spacedBy puts the 8 dp gap only between chips, so a single chip gets no extra space.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        if (docCount > 0) AssistChip(onClick = {}, label = { Text("$docCount docs") })
        if (audioCount > 0) AssistChip(onClick = {}, label = { Text("$audioCount audio") })
    }
}
