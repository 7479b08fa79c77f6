/*
 * Shows a padded, full-width row of action buttons for one chat message. Each button hands that
 * same message to its matching callback, so the caller decides what reply, forward, copy and
 * delete actually do.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MessageOptionsContent(
    message: ChatMessage,
    onReply: (ChatMessage) -> Unit,
    onForward: (ChatMessage) -> Unit,
    onCopy: (ChatMessage) -> Unit,
    onDelete: (ChatMessage) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(20.dp)
    ) {
        // SpaceEvenly spreads the buttons across the width. The row holds three buttons when the
        // text is empty and four otherwise, and the gaps adjust to match.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            MessageActionButton(Icons.AutoMirrored.Filled.Reply, "Reply", { onReply(message) })
            MessageActionButton(Icons.AutoMirrored.Filled.Forward, "Forward", { onForward(message) })
            // Copying is only offered for messages that have text
            if (message.text.isNotEmpty()) {
                MessageActionButton(Icons.Default.ContentCopy, "Copy", { onCopy(message) })
            }
            // Delete is always shown and stays last in the row.
            MessageActionButton(Icons.Default.Delete, "Delete", { onDelete(message) }, true)
        }
    }
}
