package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.ui.text.AnnotatedString
import com.google.firebase.Timestamp

/**
 * 검색 결과 데이터 클래스
 */
data class SearchResult(
    val messageId: String,
    val chatId: String,
    val text: String,
    val senderName: String,
    val timestamp: Timestamp,
    val messageType: MessageType,
    val isFromCurrentUser: Boolean,
    val highlightedText: AnnotatedString
)
