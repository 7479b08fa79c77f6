package com.lanrivan.spiderdesk.fcm

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.core.BadgeStore
import com.lanrivan.spiderdesk.core.NotificationItem
import com.lanrivan.spiderdesk.ui.notifications.NotificationStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 상수
private const val DEFAULT_CHANNEL_ID = "default"
private const val DEFAULT_CHANNEL_NAME = "General"
private const val GROUP_KEY_ALERTS = "alerts"
private const val SUMMARY_ID = 0

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * When notification permission is denied, the system notifications are skipped, but the
     * message is still counted, stored and emitted.
     */
    override fun onMessageReceived(msg: RemoteMessage) {
        // 33+: 알림 권한 미허용이면 표시하지 않음
        val canPost = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

        // On Android 8+ a notification posted to a missing channel is not shown, so the channel
        // must exist before either notify call.
        ensureDefaultChannel()

        // 메시지 파싱
        val title = msg.notification?.title ?: msg.data["title"] ?: "알림"
        val body  = msg.notification?.body  ?: msg.data["body"]  ?: ""
        val itemId = msg.data["id"] ?: System.currentTimeMillis().toString()
        val ts = System.currentTimeMillis()

        // 미확인 N → 앱 아이콘 배지에 사용
        val unread = BadgeStore.inc(this)

        // 클릭 인텐트 (푸시 payload도 extras로 전달)
        val launchIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_notification", true)
            // Data keys are copied after from_notification, so a payload key of that name replaces
            // it.
            msg.data.forEach { (k, v) -> putExtra(k, v) }
        }
        // Each notification uses its own request code, so its PendingIntent keeps its own extras.
        // childId is uptime truncated to Int; past about 24.8 days of uptime it wraps and can be
        // negative.
        val childId = SystemClock.uptimeMillis().toInt()
        val pi = PendingIntent.getActivity(
            this, childId, launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // 개별 알림 표시 (그룹핑 포함)
        val childNotif = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setGroup(GROUP_KEY_ALERTS)
            .build()

        if (canPost) NotificationManagerCompat.from(this).notify(childId, childNotif)

        // 리스트 저장 + 인앱 이벤트 emit
        val item = NotificationItem(
            id = itemId,
            title = title,
            body = body,
            ts = ts,
            read = false
        )
        // Stored before the load below, so the inbox lines can include this message.
        NotificationStore.add(this, item)

        // 앱이 포그라운드면 즉시 인앱 리스너로도 전달
        if (ProcessLifecycleOwner.get().lifecycle.currentState
                .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            com.lanrivan.spiderdesk.core.InAppNotifier.emit(item)
        }

        // 요약(그룹 대표) 알림 갱신 (최근 5개 인박스)
        val recent5 = NotificationStore.load(this).take(5)
        // also, not apply: Style's own apply(builder) member would take the block
        val summary = NotificationCompat.InboxStyle().also { style ->
            recent5.forEach { style.addLine(it.title.ifBlank { "(제목 없음)" }) }
            // The count comes from BadgeStore, so it can exceed the five listed lines.
            style.setSummaryText("${unread}건")
        }
        val summaryNotif = NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("새 알림 ${unread}건")
            .setContentText("읽지 않은 알림이 있습니다")
            .setStyle(summary)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setGroup(GROUP_KEY_ALERTS)
            .setGroupSummary(true)
            .setNumber(unread)
            .build()

        // A fixed id makes each message replace the single summary.
        if (canPost) NotificationManagerCompat.from(this).notify(SUMMARY_ID, summaryNotif)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // This scope is not tied to the service, so the sync is not cancelled when the service is
        // destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                FcmTokenManager.attachAndSync(applicationContext)
            } catch (e: Exception) {
                Log.w("MyFirebaseMsgService", "Token sync failed", e)
            }
        }
    }

    private fun ensureDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // An existing channel is left unchanged, so name or importance edits here skip
            // installs that already created it.
            if (nm.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                val ch = NotificationChannel(
                    DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
                ).apply { description = "일반 알림 채널" }
                nm.createNotificationChannel(ch)
            }
        }
    }
}
