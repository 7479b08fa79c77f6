package com.lanrivan.spiderdesk.data

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class BlockedUser(
    val id: String = "",
    val userId: String = "",          // 차단한 사용자 ID
    val blockedUserId: String = "",   // 차단된 사용자 ID
    val blockedUserName: String = "", // 차단된 사용자 이름
    val blockedUserImage: String? = null, // 차단된 사용자 이미지
    val reason: String? = null,       // 차단 사유 (선택)
    val blockedAt: Long = 0L          // 차단 시간
)
