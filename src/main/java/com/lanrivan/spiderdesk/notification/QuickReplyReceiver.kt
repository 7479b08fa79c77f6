/*
 * Handles an inline reply typed into a notification. It reads the text from the RemoteInput result
 * under KEY_TEXT_REPLY and sends it to the chat named by the intent's chatId extra through the
 * app's chat repository, on an IO coroutine. goAsync keeps the broadcast open until that coroutine
 * ends. Cancelling the notification and the confirmation run at once, without waiting for the send
 * result.
 */
package com.lanrivan.spiderdesk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.feature.chat.ChatListEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Quick Reply (빠른 답장) BroadcastReceiver
 * 
 * 알림에서 직접 답장을 보낼 수 있도록 처리합니다.
 */
class QuickReplyReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "QuickReplyReceiver"
        /**
         * Public key: the notification's RemoteInput must use this same key, or replyText comes
         * back null.
         */
        const val KEY_TEXT_REPLY = "key_text_reply"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with no chatId extra is dropped silently.
        val chatId = intent.getStringExtra("chatId") ?: return
        
        // 답장 텍스트 가져오기
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        val replyText = remoteInput?.getCharSequence(KEY_TEXT_REPLY)?.toString()
        
        // Null covers a missing RemoteInput bundle or key, and whitespace-only text is refused as
        // well.
        if (replyText.isNullOrBlank()) {
            Log.w(TAG, "답장 텍스트가 비어있음")
            return
        }
        
        Log.d(TAG, "빠른 답장: $replyText (채팅방: $chatId)")
        
        // 메시지 전송
        // goAsync keeps the process alive until the reply is sent.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendQuickReply(context, chatId, replyText)
            } finally {
                // finish sits in finally so the pending broadcast is released even if sending
                // throws.
                pending.finish()
            }
        }
        
        // 알림 제거
        val notificationManager = NotificationManagerCompat.from(context)
        // Runs right after the launch, so the notification whose id equals chatId.hashCode() goes
        // away whether or not the send later succeeds.
        notificationManager.cancel(chatId.hashCode())
        
        // 답장 완료 피드백
        showReplyConfirmation(context)
    }
    
    private suspend fun sendQuickReply(context: Context, chatId: String, messageText: String) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        // Without a signed-in Firebase user nothing is sent; the method logs and returns.
        if (currentUser == null) {
            Log.e(TAG, "사용자가 로그인되어 있지 않음")
            return
        }
        
        // getOrThrow turns a failed Result into an exception, so the catch below logs it together
        // with any other error.
        try {
            // The reply goes where the room reads its messages, through the app's repository.
            EntryPointAccessors.fromApplication(context, ChatListEntryPoint::class.java).chatRepository()
                .sendMessage(chatId, messageText, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null, null)
                .getOrThrow()
            
            Log.d(TAG, "빠른 답장 전송 완료")
        } catch (e: Exception) {
            Log.e(TAG, "빠른 답장 전송 실패", e)
        }
    }
    
    /**
     * The feedback here is only a debug log entry.
     */
    private fun showReplyConfirmation(context: Context) {
        Log.d(TAG, "답장이 전송되었습니다")
    }
}
