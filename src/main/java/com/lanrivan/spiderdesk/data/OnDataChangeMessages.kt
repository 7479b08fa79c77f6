/*
 * Turns a newly observed message list into display text for the chat screen, then hands it to the
 * UI callback. Each encrypted message takes one of three paths: DUAL-prefixed text goes to the
 * encryption manager, your own ENCRYPTED messages go to the original-text cache, and received ones
 * are decrypted by the repository on the IO dispatcher. Failures become placeholder text rather
 * than dropping the message. Temporary messages older than 30 seconds are removed, and the
 * processed list is persisted, in two separate IO coroutines that are not awaited, so the callback
 * can run before either finishes.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 메시지 데이터 변경 처리
 */
internal suspend fun onDataChangeMessages(
    repository: ChatRepository,
    messages: List<ChatMessage>,
    onMessagesUpdate: (List<ChatMessage>) -> Unit,
    chatId: String
) {
    // Read once so every message in the batch is compared against the same user id.
    val currentUserId = repository.auth.currentUser?.uid ?: ""

    // 모든 메시지를 처리하며 실패한 복호화는 대체 텍스트로 표시
    val processedMessages = messages.map { message ->
        // 암호화되지 않았거나 암호화 접두사가 없는 메시지 - 그대로 사용
        if (!message.isEncrypted || (!message.text.startsWith("DUAL:") && !message.text.startsWith("ENCRYPTED:"))) {
            // A message flagged as encrypted but lacking both prefixes passes through with its raw
            // text unchanged.
            return@map message
        }

        try {
            // 암호화된 메시지 처리
            when {
                // DUAL: 이중 암호화 메시지 처리
                message.text.startsWith("DUAL:") -> {
                    Log.d("ChatRepository", "🔐 이중 암호화 메시지 복호화 시도: ${message.id}")

                    // DUAL is tested first, so text with that prefix never reaches the
                    // single-encryption branch below.
                    val result = repository.encryptionManager.decryptDualEncryptedMessage(
                        message.text,
                        message.senderId,
                        currentUserId
                    )

                    if (result.isSuccess) {
                        Log.d("ChatRepository", "✅ 이중 암호화 메시지 복호화 성공: ${message.id}")
                        message.copy(text = result.getOrThrow())
                    } else {
                        Log.w("ChatRepository", "⚠️ 이중 암호화 메시지 복호화 실패: ${message.id}")
                        message.copy(text = "[복호화 실패]")
                    }
                }

                // 일반 암호화 메시지 처리
                else -> {
                    // 내가 보낸 메시지인 경우
                    if (message.senderId == currentUserId) {
                        // 내가 보낸 메시지는 원본 캐시 확인
                        val cachedOriginal = repository.messageOriginalCache[message.id]
                        // Your own messages are never decrypted here; readable text exists only if
                        // the original was cached under this exact message id.
                        if (cachedOriginal != null) {
                            Log.d("ChatRepository", "📤 내 메시지 원본 캐시 사용: ${message.id}")
                            message.copy(text = cachedOriginal)
                        } else {
                            // 캐시가 없으면 복호화 불가 표시
                            Log.d("ChatRepository", "📤 내 메시지 원본 캐시 없음: ${message.id}")
                            message.copy(text = "[암호화된 메시지]")
                        }
                    } else {
                        // 받은 메시지는 복호화 시도
                        val result = withContext(Dispatchers.IO) {
                            repository.decryptEncryptedMessage(message, currentUserId)
                        }
                        if (result.isSuccess) {
                            // A success carrying a null value keeps the original ciphertext as the
                            // displayed text.
                            val decryptedText = result.getOrNull()?.text ?: message.text
                            Log.d("ChatRepository", "✅ 받은 메시지 복호화 성공: ${message.id}")
                            message.copy(text = decryptedText)
                        } else {
                            Log.w("ChatRepository", "⚠️ 받은 메시지 복호화 실패: ${message.id}")
                            message.copy(text = "[복호화 실패]")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("ChatRepository", "❌ 메시지 복호화 중 오류: ${message.id}", e)
            // Catching per message keeps one failing decryption from aborting the whole map; the
            // message still appears with a placeholder.
            message.copy(text = "[복호화 오류]")
        }
    }.filterNot { msg ->
        // 완전히 빈 메시지 필터링
        msg.text.isBlank() && msg.mediaUrls.isEmpty() && msg.audioUrls.isEmpty() && msg.docUrls.isEmpty()
    }

    // 정리할 임시 메시지 찾기
    val currentTime = System.currentTimeMillis()
    // Scans the raw input, not the processed list, and stale temporary messages are still rendered
    // in this update.
    val staleTemporaryMessages = messages.filter { message ->
        message.isTemporary && isStaleTemporary(message, currentTime)
    }

    if (staleTemporaryMessages.isNotEmpty()) {
        Log.d("ChatRepository", "🔧 정리할 오래된 임시 메시지: ${staleTemporaryMessages.size}개")

        // This scope is not tied to the caller, so cancelling the caller does not stop the
        // cleanup.
        CoroutineScope(Dispatchers.IO).launch {
            removeStaleTemporaryMessages(staleTemporaryMessages, repository, chatId)
        }
    }

    // UI 업데이트 로그
    val temporaryMessages = processedMessages.filter { it.isTemporary }
    Log.d("ChatRepository", "📊 UI 업데이트 - 총 ${processedMessages.size}개 요소 렌더링 (임시: ${temporaryMessages.size}개)")

    if (temporaryMessages.isNotEmpty()) {
        temporaryMessages.forEach { message ->
            Log.d("ChatRepository", "   🔴 임시: ${message.id} | ${message.text.take(20)}...")
        }
    }

    // 처리된 메시지 저장
    CoroutineScope(Dispatchers.IO).launch {
        // Placeholder texts such as the failure markers are persisted along with successfully
        // decrypted ones.
        persistMessages(processedMessages, repository)
    }

    // UI 업데이트
    onMessagesUpdate(processedMessages)
}

/**
 * 임시 메시지가 오래되었는지 확인
 */
private fun isStaleTemporary(message: ChatMessage, currentTime: Long): Boolean {
    try {
        // For example, stamped at 10,000 ms and checked at 45,000 ms gives age 35,000, which is
        // stale; an age of exactly 30,000 is not, and any exception counts as stale.
        val messageTime = message.timestamp.toDate().time
        val ageMillis = currentTime - messageTime

        // 30초를 넘긴 임시 메시지
        return ageMillis > 30_000L
    } catch (e: Exception) {
        // 타임스탬프 파싱 오류 시 정리 대상으로 간주
        return true
    }
}
