/*
 * Hosts the call UI. It reads the call's chat, peer, video and direction details from the
 * launching intent. It keeps the screen on, and for incoming calls it dismisses notification 9999.
 * It then shows CallScreen inside the app theme, and the activity finishes once CallScreen reports
 * that the call has ended.
 */
package com.lanrivan.spiderdesk.feature.call

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.app.NotificationManagerCompat
import com.lanrivan.spiderdesk.ui.theme.TodayTalkTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CallActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on during call
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A missing id becomes an empty string and a missing name becomes "Unknown", so CallScreen
        // gets non-null values for everything except the photo, which can stay null.
        val chatId = intent.getStringExtra("chatId") ?: ""
        val remotePeerId = intent.getStringExtra("remotePeerId") ?: ""
        val remotePeerName = intent.getStringExtra("remotePeerName") ?: "Unknown"
        val remotePeerPhoto = intent.getStringExtra("remotePeerPhoto")
        val isVideo = intent.getBooleanExtra("isVideo", false)
        val isIncoming = intent.getBooleanExtra("isIncoming", false)
        // An accepted call invitation opens this screen directly, so its notification goes here.
        if (isIncoming) NotificationManagerCompat.from(this).cancel(9999)

        setContent {
            TodayTalkTheme {
                // CallScreen reports the end of a call through onEnd, and that finishes this
                // activity.
                CallScreen(
                    chatId = chatId,
                    remotePeerId = remotePeerId,
                    remotePeerName = remotePeerName,
                    remotePeerPhoto = remotePeerPhoto,
                    isVideo = isVideo,
                    isIncoming = isIncoming,
                    onEnd = { finish() },
                )
            }
        }
    }
}
