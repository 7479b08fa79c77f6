/*
 * Sets up encryption for one chat before any send and logs the outcome. A failed Result is only
 * logged, so callers continue either way.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import com.lanrivan.spiderdesk.data.ChatRepository

suspend fun prepareChatEncryption(chatRepository: ChatRepository, chatId: String) {
    Log.d("ChatScreen", "🔑 Starting proactive encryption preparation...")
    chatRepository.prepareEncryptionForChat(chatId)
        .onSuccess {
            Log.d(
                "ChatScreen",
                "✅ Encryption preparation completed! Messages can now be encrypted immediately."
            )
        }
        .onFailure { error ->
            Log.e("ChatScreen", "❌ Encryption preparation failed: ${error.message}")
        }
}
