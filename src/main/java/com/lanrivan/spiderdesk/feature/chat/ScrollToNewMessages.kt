/*
 * Writes a fresh message list into UI state with the newest message first. It then scrolls to the
 * top, but only when the list grew from a non-empty one.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun scrollToNewMessages(
    allMessages: List<ChatMessage>,
    listState: LazyListState,
    messages: MutableState<List<ChatMessage>>
) {
    try {
        // 시간순 정렬 (가장 최신이 위에)
        val sortedMessages = allMessages.sortedByDescending { it.timestamp }
        // Read before the overwrite so that growth can be measured against the old list.
        val previousCount = messages.value.size

        Log.d("ChatScreen", "🔄 Processing update: $previousCount → ${sortedMessages.size} messages")

        // UI 업데이트 명시적 호출
        Log.d("ChatScreen", "🔄 UI 상태 변경 시작: messages.size = $previousCount")
        messages.value = sortedMessages // ✅ UI 상태 명시적 변경
        Log.d("ChatScreen", "✅ UI 상태 변경 완료: messages.size = ${messages.value.size}, 실제 표시될 메시지 수 = ${sortedMessages.size}")

        Log.d("ChatScreen", "✅ UI Updated: ${messages.value.size} messages")


        // 새 메시지 도착시 스크롤
        if (sortedMessages.isNotEmpty() &&
            sortedMessages.size > previousCount &&
            previousCount > 0
        ) {
            // Scrolls only when a non-empty list grows, e.g. 5 to 6. The first load (0 to 20) and
            // any shrink skip the scroll.
            Log.d(
                "ChatScreen",
                "🔄 새 메시지 도착 - 자동 스크롤 (count: $previousCount -> ${sortedMessages.size})"
            )
            delay(200)

            try {
                // Skips the scroll when the list reports no items yet.
                if (listState.layoutInfo.totalItemsCount > 0) {
                    listState.animateScrollToItem(0) // 최신 메시지는 index 0
                    Log.d("ChatScreen", "✅ 새 메시지 스크롤 완료")
                }
            } catch (e: Exception) {
                Log.e("ChatScreen", "❌ 스크롤 실패", e)
            }
        }
    } catch (e: Exception) {
        Log.e("ChatScreen", "❌ Error processing message update", e)
    }
}
