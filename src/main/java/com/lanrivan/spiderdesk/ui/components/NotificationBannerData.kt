package com.lanrivan.spiderdesk.ui.components

/**
 * 알림 배너 데이터 클래스
 */
data class NotificationBannerData(
    val id: String,
    val title: String,
    val message: String,
    val type: NotificationBannerType = NotificationBannerType.MESSAGE,
    val senderName: String? = null,
    val senderPhoto: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val autoHideDuration: Long = 5000L, // 5초 후 자동 숨김
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null,
    val chatId: String? = null
)
