/*
 * Shows a compact chat header with a bold title above a muted member count. Both values are read
 * from a shared state holder, so the header recomposes when the chat info is set.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.lanrivan.spiderdesk.data.model.OpenChat

@Composable
fun OpenChatHeader(openChatInfo: MutableState<OpenChat?>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The title is clipped to one line with an ellipsis, and falls back to a generic label
        // while the chat info is still null.
        Text(
            text = openChatInfo.value?.title ?: "Open Chat",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Shows 0 members while the chat info is null.
        val memberCount = openChatInfo.value?.memberCount ?: 0
        Text(
            text = "$memberCount members",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
