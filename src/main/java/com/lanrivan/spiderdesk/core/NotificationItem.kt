package com.lanrivan.spiderdesk.core

// 인앱 알림 아이템
data class NotificationItem(
    val id: String = System.currentTimeMillis().toString(),
    val title: String,
    val body: String,
    val ts: Long,
    val read: Boolean = false,
    val type: String = "info",
    val icon: String = "",
    val hasAction: Boolean = false,
    val actionType: String = "",
    val relatedId: String = "",
    val source: String = "spiderdesk",
    val firestoreId: String = ""
)
