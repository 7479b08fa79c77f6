/*
 * Chooses the content of the send button. It shows a small spinner while a send is in progress,
 * and otherwise a send arrow whose colour shows whether there is text to send.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OpenChatSendIcon(isSending: Boolean, messageText: String) {
    // isSending takes precedence, so messageText has no effect while sending.
    if (isSending) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
    } else {
        // Whitespace-only text counts as blank, so "  " gets the muted colour.
        val tint =
            if (messageText.isNotBlank()) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = tint)
    }
}
