package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.feature.voice.VoiceMessagePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/** Opens the media viewer at the tapped url of a message. */
internal typealias MessageViewerCallback = ChatScreenMediaClickHandler

/** Opens the options sheet for a message. */
internal typealias MessageOptionsCallback = ChatScreenMessageClickHandler

@Composable internal fun chatScreenIcon1() = VoiceCallIcon()
@Composable internal fun chatScreenIcon2() = VideoCallIcon()
@Composable internal fun chatScreenIcon3() = SearchIcon()
@Composable internal fun chatScreenIcon4() = Icon(Icons.Default.MoreVert, contentDescription = "More")

/** DM menu: block (logs and leaves) and report (logs). */
@Composable
internal fun ColumnScope.ChatScreenMenuContent(
    scope: CoroutineScope,
    onBackClick: () -> Unit,
    chatInfo: MutableState<Chat?>,
    currentUserId: String,
    onDismissMenu: () -> Unit
) {
    val otherUserId = chatInfo.value?.participants?.firstOrNull { it != currentUserId }
    DropdownMenuItem(text = { BlockUserText() }, leadingIcon = { BlockIcon() }, onClick = {
        onDismissMenu()
        if (otherUserId != null) scope.launch {
            Log.d("ChatScreen", "사용자 차단 요청: $otherUserId")
            onBackClick()
        }
    })
    DropdownMenuItem(text = { ReportText() }, leadingIcon = { ReportIcon() }, onClick = {
        onDismissMenu()
        Log.d("ChatScreen", "사용자 신고: $otherUserId")
    })
}

/**
 * One message: sender name for others, reply quote, text (or a placeholder when deleted or not
 * decryptable), media lines, voice players, document lines, time and read mark. Long-press opens options.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SimpleMessageBubble(
    message: ChatMessage,
    isCurrentUser: Boolean,
    currentUserId: String,
    onMediaClick: (String) -> Unit,
    onMessageOptionsClick: (ChatMessage) -> Unit,
    uploadManager: MediaUploadManager,
    modifier: Modifier = Modifier
) {
    val bubbleColor = if (isCurrentUser) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
    val textColor = if (isCurrentUser) Color.White else MaterialTheme.colorScheme.onSurface
    Column(
        modifier.fillMaxWidth().padding(vertical = 2.dp),
        horizontalAlignment = if (isCurrentUser) Alignment.End else Alignment.Start
    ) {
        if (!isCurrentUser) Text(message.senderName, style = MaterialTheme.typography.labelSmall)
        Column(
            Modifier
                .widthIn(max = 280.dp)
                .background(bubbleColor, RoundedCornerShape(16.dp))
                .combinedClickable(onClick = {}, onLongClick = { onMessageOptionsClick(message) })
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            if (message.isForwarded) Text("Forwarded", color = textColor, style = MaterialTheme.typography.labelSmall)
            message.replyToText?.let {
                Text("↪ ${message.replyToSenderName ?: ""}: $it", color = textColor.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall, maxLines = 2)
            }
            val text = when {
                message.isDeleted -> "삭제된 메시지입니다"
                message.isEncrypted && message.text.isEmpty() -> "🔒 암호화된 메시지"
                else -> message.text
            }
            if (text.isNotEmpty()) Text(text, color = textColor)
            message.mediaUrls.forEachIndexed { i, url ->
                val label = if (message.type == MessageType.VIDEO) "🎥 비디오 ${i + 1}" else "📷 사진 ${i + 1}"
                Text(label, color = textColor, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable { onMediaClick(url) })
            }
            message.audioUrls.forEachIndexed { i, url -> VoiceMessagePlayer(url, message.audioDurations.getOrElse(i) { 0L }, isCurrentUser) }
            message.docUrls.forEachIndexed { i, _ -> Text("📄 ${message.docNames.getOrNull(i) ?: "문서"}", color = textColor) }
            if (message.uploadFailed) Text("⚠ 업로드 실패", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            if (isCurrentUser && message.readBy.keys.any { it != currentUserId }) {
                Text("읽음", style = MaterialTheme.typography.labelSmall)
            }
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.timestamp.toDate()), style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
internal fun MessageActionButton(icon: ImageVector, label: String, onClick: () -> Unit, isDestructive: Boolean = false) {
    val color = if (isDestructive) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable(onClick = onClick).padding(8.dp)) {
        Icon(icon, contentDescription = label, tint = color)
        Text(label, color = color, style = MaterialTheme.typography.labelMedium)
    }
}

@Composable
internal fun ChatSelectionItem(chat: Chat, isSelected: Boolean, onSelectionChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable { onSelectionChange(!isSelected) }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(checked = isSelected, onCheckedChange = onSelectionChange)
        Text(chat.title ?: chat.otherParticipantName ?: chat.id)
    }
}

@Composable
internal fun TypingIndicator(name: String) {
    Text("$name 님이 입력 중...", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(8.dp))
}

@Composable
internal fun NewMessageNotificationButton(onClick: () -> Unit) {
    SmallFloatingActionButton(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 8.dp)) {
            Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.size(4.dp))
            Text("새 메시지")
        }
    }
}

@Composable
internal fun MessageSearchResultItem(message: ChatMessage, query: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(message.senderName, style = MaterialTheme.typography.labelSmall)
        Text(message.text, maxLines = 2)
    }
}
