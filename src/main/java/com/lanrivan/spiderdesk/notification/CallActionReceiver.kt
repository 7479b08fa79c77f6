/*
 * Handles taps from an incoming-call notification. onReceive reads the intent extras and routes
 * "accept" to opening CallActivity as an incoming call, and "decline" to sending a rejection
 * through CallSignalingService. It then cancels the call notification. An unknown action does
 * nothing but still cancels the notification, while a missing action returns before cancelling it.
 */
package com.lanrivan.spiderdesk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.call.CallActivity
import com.lanrivan.spiderdesk.rtc.CallSignalingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 통화 알림의 수락/거절 버튼을 처리하는 BroadcastReceiver
 */
class CallActionReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "CallActionReceiver"
        private const val CHANNEL_ID = "call_channel"
        private const val CALL_NOTIFICATION_ID = 9999
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.getStringExtra("action") ?: return
        val callerName = intent.getStringExtra("callerName") ?: "알 수 없음"
        val callType = intent.getStringExtra("callType") ?: "voice"
        // A missing chatId becomes an empty string and is still passed to both handlers.
        val chatId = intent.getStringExtra("chatId") ?: ""
        
        Log.d(TAG, "통화 액션: $action, 발신자: $callerName, 타입: $callType")
        
        when (action) {
            "accept" -> {
                handleCallAccept(context, callerName, callType, chatId)
            }
            "decline" -> {
                handleCallDecline(context, callerName, chatId)
            }
        }
        
        // 통화 알림 제거
        val notificationManager = NotificationManagerCompat.from(context)
        // This runs after either branch and cancels by the fixed id 9999, so it only removes a
        // call notification posted with that same id.
        notificationManager.cancel(CALL_NOTIFICATION_ID)
    }

    private fun handleCallAccept(context: Context, callerName: String, callType: String, chatId: String) {
        Log.d(TAG, "Call accepted from $callerName ($callType)")
        // The call screen answers the offer stored for the chat.
        context.startActivity(Intent(context, CallActivity::class.java).apply {
            // A receiver's context is not an Activity, so starting an activity from it needs this
            // flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("chatId", chatId)
            putExtra("remotePeerName", callerName)
            // Any callType other than exactly "video", including the "voice" default, gives
            // isVideo false.
            putExtra("isVideo", callType == "video")
            putExtra("isIncoming", true)
        })
    }

    private fun handleCallDecline(context: Context, callerName: String, chatId: String) {
        Log.d(TAG, "Call declined from $callerName")
        // goAsync keeps the process alive until the decline is sent.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // A new signaling service is built from the default Firebase instances on each
            // decline. A failure is only logged, so the coroutine still reaches finish.
            runCatching { CallSignalingService(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance()).rejectCall(chatId) }
                .onFailure { Log.e(TAG, "Failed to send call decline for chat $chatId", it) }
            // finish must run on every path, or the broadcast stays pending until the system times
            // it out.
            pending.finish()
        }
    }
}
