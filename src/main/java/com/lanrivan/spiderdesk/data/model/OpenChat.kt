/*
 * Describes an open chat room's entry rules, moderation settings and metadata; every property has
 * a default, so an instance can be made with no arguments.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

/**
 * createdAt takes the moment of construction by default, and lastMessageAt stays null until a
 * value is given.
 */
data class OpenChat(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val coverImage: String? = null,
    val categoryId: String = "",
    val tags: List<String> = emptyList(),

    // 입장 설정
    val maxMembers: Int = 300,
    val isPasswordProtected: Boolean = false,
    val passwordHash: String? = null,

    // 운영 설정
    val welcomeMessage: String? = null,
    val rules: List<String> = emptyList(),
    val isOfficial: Boolean = false,
    val isActive: Boolean = true,

    // 메타 정보
    val memberCount: Int = 0,
    val ownerId: String = "",
    val adminIds: List<String> = emptyList(),
    val bannedUserIds: List<String> = emptyList(),

    val createdAt: Timestamp = Timestamp.now(),
    val lastMessageAt: Timestamp? = null
)
