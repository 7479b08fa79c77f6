package com.lanrivan.spiderdesk.navigation

import android.util.Log
import android.widget.Toast
import androidx.navigation.NavController
import kotlin.coroutines.cancellation.CancellationException
import com.lanrivan.spiderdesk.data.ChatRepository

/**
 * 공통 채팅 생성 및 네비게이션 함수
 * @param participantIds 참여자 ID 리스트 (1명이면 1:1 채팅, 그 외에는 그룹 채팅)
 * @param title 그룹 채팅 제목 (선택적)
 */
internal suspend fun createChatAndNavigate(
    participantIds: List<String>,
    chatRepository: ChatRepository,
    title: String?,
    navController: NavController
) {
    try {
        Log.d("ChatNavigation", "💭 채팅 생성 시작...")

        // Only exactly one ID makes a direct chat; an empty list also goes to createGroupChat.
        val result = if (participantIds.size == 1) {
            // 1:1 채팅
            Log.d("ChatNavigation", "📱 1:1 채팅 생성 시도 - 대상: ${participantIds.first()}")
            chatRepository.getOrCreateDirectChat(participantIds.first())
        } else {
            // 그룹 채팅
            Log.d("ChatNavigation", "👥 그룹 채팅 생성 시도 - 참가자 수: ${participantIds.size}")
            // A null title falls back to the default group name.
            chatRepository.createGroupChat(participantIds, title ?: "그룹 채팅")
        }

        result.fold(
            onSuccess = { chatId ->
                Log.d("ChatNavigation", "✅ 채팅 생성 성공! chatId: $chatId")
                Log.d("ChatNavigation", "🧭 네비게이션 시작 - chat_detail/$chatId")

                // 채팅 상세 화면으로 네비게이션
                navController.navigate("chat_detail/$chatId") {
                    // Clears screens above chat_list, so Back from the detail returns to the list.
                    popUpTo("chat_list") {
                        inclusive = false
                    }
                }

                Log.d("ChatNavigation", "✅ 네비게이션 완료!")
            },
            onFailure = { exception ->
                if (exception is CancellationException) throw exception
                Log.e("ChatNavigation", "❌ 채팅 생성 실패", exception)
                Toast.makeText(navController.context, "채팅을 생성하지 못했습니다", Toast.LENGTH_SHORT).show()
            }
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failures are logged and shown to the user, who stays on the current screen.
        Log.e("ChatNavigation", "🚨 예외 발생", e)
        Toast.makeText(navController.context, "채팅을 생성하지 못했습니다", Toast.LENGTH_SHORT).show()
    }
}
