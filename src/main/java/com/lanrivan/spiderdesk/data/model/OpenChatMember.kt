package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

/**
 * OpenChat 멤버 데이터 클래스
 */
data class OpenChatMember(
    val openChatId: String = "",
    val userId: String = "",
    val role: MemberRole = MemberRole.MEMBER,
    val joinedAt: Timestamp = Timestamp.now(),
    val isMuted: Boolean = false // 채팅 알림 비활성화
)
