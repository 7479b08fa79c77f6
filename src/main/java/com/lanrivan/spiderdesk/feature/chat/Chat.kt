package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.Timestamp

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor. When omitted,
 * createdAt and updatedAt each call Timestamp.now() separately during construction, so the two
 * values can differ slightly.
 */
data class Chat(
    val id: String = "",
    val type: ChatType = ChatType.DIRECT,

    // Учасники
    val participants: List<String> = emptyList(),

    // Мета дані групового чату
    val title: String? = null,
    val description: String? = null,
    val profileImage: String? = null,
    val createdBy: String = "",
    val createdAt: Timestamp = Timestamp.now(),

    // Останнє повідомлення
    val lastMessage: ChatMessage? = null,
    val updatedAt: Timestamp = Timestamp.now(),

    // Управління та дозволи
    val admins: List<String> = emptyList(),
    val invitePermission: InvitePermission = InvitePermission.ADMINS_ONLY,
    val editPermission: EditPermission = EditPermission.ADMINS_ONLY,

    // Публічне/приватне
    val isPublic: Boolean = false,
    val maxParticipants: Int = 500,
    val inviteCode: String? = null,

    // Налаштування
    val settings: Map<String, Any> = emptyMap(),

    // Інформація про співрозмовника для особистих чатів
    val otherParticipantName: String? = null,
    val otherParticipantPhoto: String? = null,

    // Кількість непрочитаних повідомлень
    val unreadCount: Int = 0,

    // Зображення профілів учасників для групових чатів
    val participantProfileImages: List<String> = emptyList()
)
