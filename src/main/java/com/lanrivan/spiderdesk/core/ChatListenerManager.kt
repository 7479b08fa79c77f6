package com.lanrivan.spiderdesk.core

import android.util.Log

import com.google.firebase.database.ValueEventListener
import com.lanrivan.spiderdesk.data.ChatRepository
import com.lanrivan.spiderdesk.feature.chat.ChatMessage

import javax.inject.Inject
import javax.inject.Singleton

/**
 * 단일 활성 채팅 리스너만 유지하는 매니저
 * 현재 보고 있는 채팅방만 실시간 리스너 등록
 */
@Singleton
class ChatListenerManager @Inject constructor(
    private val chatRepository: ChatRepository
) {

    // 현재 활성 리스너 상태 관리
    var activeChatId: String? = null
        private set
    private var activeListener: ValueEventListener? = null
    private var activeCallback: ((List<ChatMessage>) -> Unit)? = null

    /**
     * 활성 채팅방 변경 - 이전 리스너 제거하고 새 리스너만 등록
     */
    fun switchToChat(newChatId: String, onMessagesUpdate: (List<ChatMessage>) -> Unit) {
        Log.d("ChatListenerManager", "🔄 Switching listener: $activeChatId → $newChatId")

        // 동일한 채팅방이면 기존 리스너 유지 (리스너가 null인 경우에만 재등록)
        if (activeChatId == newChatId && activeListener != null) {
            Log.d("ChatListenerManager", "⚡ Same chat, keeping existing listener")
            activeCallback = onMessagesUpdate // 콜백만 업데이트
            return
        }
        
        // 동일한 채팅방이지만 리스너가 null인 경우는 새로 등록해야 함
        if (activeChatId == newChatId && activeListener == null) {
            Log.d("ChatListenerManager", "🔄 Same chat but listener is null, recreating listener")
        }

        // 이전 리스너 완전 제거
        cleanupCurrentListener()

        // 새 리스너 등록
        try {
            activeListener = chatRepository.listenToRecentMessages(newChatId) { messages ->
                Log.d("ChatListenerManager", "📡 Active chat ($newChatId) received ${messages.size} messages")
                activeCallback?.invoke(messages)
            }

            activeChatId = newChatId
            activeCallback = onMessagesUpdate

            Log.d("ChatListenerManager", "✅ New listener activated for chat: $newChatId")

        } catch (e: Exception) {
            Log.e("ChatListenerManager", "❌ Failed to setup listener for chat: $newChatId", e)
        }
    }

    /**
     * 특정 채팅방의 리스너가 활성화되어 있는지 확인
     */
    fun isListening(chatId: String): Boolean {
        return activeChatId == chatId && activeListener != null
    }

    /**
     * 모든 리스너 정리
     */
    fun cleanup() {
        Log.d("ChatListenerManager", "🧹 Cleaning up all listeners")
        cleanupCurrentListener()
    }

    /**
     * 현재 활성 리스너 완전 제거
     */
    private fun cleanupCurrentListener() {
        activeListener?.let { listener ->
            activeChatId?.let { chatId ->
                Log.d("ChatListenerManager", "🗑️ Removing listener for chat: $chatId")
                chatRepository.removeMessageListener(chatId, listener)
            }
        }

        activeListener = null
        activeChatId = null
        activeCallback = null
    }

    /**
     * 현재 상태 정보
     */
    fun getStatus(): String {
        return "ChatListenerManager Status: " +
                "Active Chat: ${activeChatId ?: "None"}, " +
                "Has Listener: ${activeListener != null}, " +
                "Has Callback: ${activeCallback != null}"
    }
}
