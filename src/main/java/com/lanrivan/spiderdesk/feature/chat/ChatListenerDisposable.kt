/*
 * Returned from a Compose DisposableEffect so that leaving composition tears down the shared chat
 * listener manager.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import com.lanrivan.spiderdesk.core.ChatListenerManager

class ChatListenerDisposable(
    private val chatId: String,
    private val chatListenerManager: ChatListenerManager
) : DisposableEffectResult {
    override fun dispose() {

        Log.d("ChatScreen", "🧹 ChatScreen disposed for chatId: $chatId")
        Log.d("ChatScreen", "🔥 Cleaning up ChatListenerManager")
        // Runs on each disposal; chatId is used only in the log lines above.
        chatListenerManager.cleanup()
    }
}
