/*
 * Decrypts chat messages on the IO dispatcher through EncryptionManager and returns messages that
 * don't qualify unchanged. decryptMessages runs each qualifying message through decryptMessage.
 * When decryption reports failure or throws an Exception, the result is a copy with lock
 * placeholder text and isEncrypted set. isEncryptedMessage and isDecryptedMessage classify
 * messages by that flag and by the text prefixes, including the placeholder.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import com.lanrivan.spiderdesk.security.EncryptionManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 메시지 복호화를 담당하는 유틸리티 클래스
 */
@Singleton
class ChatEncryptionUtils @Inject constructor(
    private val encryptionManager: EncryptionManager
) {
    
    companion object {
        private const val TAG = "ChatEncryptionUtils"
    }
    
    /**
     * 메시지 리스트를 복호화 처리
     */
    suspend fun decryptMessages(messages: List<ChatMessage>): List<ChatMessage> = withContext(Dispatchers.IO) {
        messages.map { message ->
            if (shouldDecrypt(message)) {
                decryptMessage(message)
            } else {
                message
            }
        }
    }
    
    /**
     * 단일 메시지 복호화
     */
    suspend fun decryptMessage(message: ChatMessage): ChatMessage = withContext(Dispatchers.IO) {
        // Non-qualifying messages come back as they are, so direct callers need not check first.
        if (!shouldDecrypt(message)) {
            return@withContext message
        }
        
        try {
            Log.d(TAG, "🔐 복호화 시도: ${message.id}")
            
            val result = encryptionManager.decryptChatMessage(message)
            
            // The failure placeholder starts with the lock symbol, so isEncryptedMessage then
            // returns true and isDecryptedMessage returns false.
            result.fold(
                onSuccess = { decryptedMessage ->
                    Log.d(TAG, "✅ 메시지 복호화 성공: ${message.id}")
                    decryptedMessage
                },
                onFailure = { error ->
                    Log.e(TAG, "❌ 메시지 복호화 실패: ${message.id}, error: ${error.message}")
                    message.copy(text = "🔒 암호화된 메시지 (복호화 실패)", isEncrypted = true)
                }
            )
            
        } catch (exception: Exception) {
            Log.e(TAG, "❌ 복호화 과정에서 예외 발생: ${message.id}", exception)
            // This exception path uses a shorter placeholder, but it also starts with the lock
            // symbol, so the classifiers treat both placeholders alike.
            message.copy(text = "🔒 암호화된 메시지", isEncrypted = true)
        }
    }
    
    /**
     * 메시지가 복호화가 필요한지 확인
     */
    private fun shouldDecrypt(message: ChatMessage): Boolean {
        // Branches are checked in order. Text without the ENCRYPTED: prefix is never decrypted,
        // whatever its metadata or media. The metadata and media checks only apply to prefixed
        // text whose flag is false. For example, isEncrypted=false with text "ENCRYPTED:x" and no
        // encryptedAESKey or encryption_data: URL gives false.
        return when {
            // 암호화 플래그가 있는 암호화된 텍스트 메시지
            message.isEncrypted && message.text.startsWith("ENCRYPTED:") -> true
            
            // 암호화된 텍스트가 아니면 건너뛰기
            !message.text.startsWith("ENCRYPTED:") -> false
            
            // 암호화된 메타데이터가 있는 경우
            message.metadata.containsKey("encryptedAESKey") -> true
            
            // 암호화된 미디어 URL이 있는 경우
            else -> message.mediaUrls.any { it.startsWith("encryption_data:") }
        }
    }
    
    fun isEncryptedMessage(message: ChatMessage): Boolean {
        return message.isEncrypted || 
               message.text.startsWith("ENCRYPTED:") ||
               message.text.startsWith("🔒")
    }
    
    /**
     * True when a message is flagged encrypted but its text has neither the prefix nor the lock
     * placeholder, meaning it is flagged but readable.
     */
    fun isDecryptedMessage(message: ChatMessage): Boolean {
        return message.isEncrypted && 
               !message.text.startsWith("ENCRYPTED:") &&
               !message.text.startsWith("🔒")
    }
}
