/*
 * Keeps an observable in-memory list of banner notifications that callers add to, remove by id or
 * empty, and builds message banners that go through the same add path.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.runtime.mutableStateListOf

// 배너 알림 목록
class NotificationManager {
    /**
     * Compose snapshot state list, so composables that read notifications recompose when entries
     * are added or removed.
     */
    private val _notifications = mutableStateListOf<NotificationBannerData>()
    /**
     * Read-only view over the same list, so readers see live changes.
     */
    val notifications: List<NotificationBannerData> = _notifications

    fun showNotification(notification: NotificationBannerData) {
        _notifications.add(notification)
    }

    fun dismissNotification(id: String) {
        // Removes every entry with that id; an unknown id changes nothing.
        _notifications.removeAll { it.id == id }
    }

    fun clearAll() {
        _notifications.clear()
    }

    // 편의 함수들
    fun showMessageNotification(
        chatId: String,
        senderName: String,
        message: String,
        senderPhoto: String? = null,
        onTap: (() -> Unit)? = null
    ) {
        // Ids use a random UUID, so each message gets its own id and is dismissed on its own.
        showNotification(
            NotificationBannerData(
                id = "msg_${java.util.UUID.randomUUID()}",
                title = "새 메시지",
                message = message,
                type = NotificationBannerType.MESSAGE,
                senderName = senderName,
                senderPhoto = senderPhoto,
                actionLabel = "보기",
                onAction = onTap,
                chatId = chatId
            )
        )
    }

}
