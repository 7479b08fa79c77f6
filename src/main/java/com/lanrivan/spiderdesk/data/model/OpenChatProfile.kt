package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

/**
 * OpenChat 닉네임 프로필 데이터 클래스
 */
data class OpenChatProfile(
    val id: String = "",
    val nickname: String = "", // OpenChat 전용 닉네임
    val avatarId: String? = null,
    val profileImage: String? = null,
    val bio: String = "", // OpenChat 자기소개
    val createdAt: Timestamp = Timestamp.now(),
    val updatedAt: Timestamp = Timestamp.now()
)
