package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

/**
 * 팔로우 관계 모델
 */
data class FollowRelation(
    val id: String = "",
    val followerId: String = "",          // 팔로워 ID
    val followingId: String = "",         // 팔로잉 대상 ID
    val followedAt: Timestamp = Timestamp.now(),  // 팔로우 시작 시간
    val isActive: Boolean = true          // 활성 상태
)
