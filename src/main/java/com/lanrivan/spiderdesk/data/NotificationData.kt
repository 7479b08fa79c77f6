package com.lanrivan.spiderdesk.data

/**
 * 消息通知模型
 */
data class NotificationData(
    val id: String = "",
    val userId: String = "",
    val type: NotificationType = NotificationType.GENERAL,
    val title: String = "",
    val message: String = "",
    val imageUrl: String? = null,
    val actionUrl: String? = null,
    val fromUserId: String? = null,
    val fromUserName: String? = null,
    val fromUserImage: String? = null,
    val postId: String? = null,
    val isRead: Boolean = false,
    val createdAt: Long = 0L,
)
