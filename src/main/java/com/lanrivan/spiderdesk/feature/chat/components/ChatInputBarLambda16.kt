/*
 * Captures all seventeen ChatInputBar arguments as fields. A later call then reproduces the bar
 * exactly as first requested, with the same callbacks, attachments, message, flags and modifier.
 */
package com.lanrivan.spiderdesk.feature.chat.components

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrivan.spiderdesk.feature.chat.ChatMessage

// Calls ChatInputBar again with the same arguments when it is recomposed.
internal class ChatInputBarLambda16(val text: String, val onTextChange: (String) -> Unit, val onAttachClick: () -> Unit, val onSendClick: () -> Unit, val onEmojiClick: () -> Unit, val onCameraClick: () -> Unit, val attachments: List<Uri>, val onRemoveAttachment: (Uri) -> Unit, val message: ChatMessage?, val onMessageClick: () -> Unit, val enabled: Boolean, val maxLines: Int, val modifier: Modifier, val onCancel: () -> Unit, val onVoice: () -> Unit, val onSearch: () -> Unit, val onMore: () -> Unit) {
        @Composable
        operator fun invoke() {
            // Arguments are passed by position, so their order must match ChatInputBar's parameter
            // list. Several of them share the type () -> Unit, so a mismatch could swap callbacks
            // with no compile error.
            ChatInputBar(text, onTextChange, onAttachClick, onSendClick, onEmojiClick, onCameraClick, attachments, onRemoveAttachment, message, onMessageClick, enabled, maxLines, modifier, onCancel, onVoice, onSearch, onMore)
        }

    }
