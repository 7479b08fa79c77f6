package com.lanrivan.spiderdesk.feature.schedule

import android.content.Context
import android.content.Intent
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 예약 메시지 전송을 처리하는 BroadcastReceiver
 */
@AndroidEntryPoint
class ScheduledMessageReceiver : Hilt_ScheduledMessageReceiver() {

    @Inject
    lateinit var messageScheduler: MessageScheduler

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Broadcasts lacking the message_id extra are dropped without sending.
        val messageId = intent.getStringExtra("message_id") ?: return

        Log.d("ScheduledMessageReceiver", "예약 메시지 전송: $messageId")

        // 코루틴으로 비동기 전송
        // goAsync keeps the broadcast, and so the process, alive until the send finishes, though
        // onReceive returns at once.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                messageScheduler.sendScheduledMessage(messageId)
            } finally {
                pending.finish()
            }
        }
    }
}
