package com.lanrivan.spiderdesk.data

// 팔로우 관계를 나타내는 데이터 클래스
data class FollowData(
    val id: String = "",
    val followerId: String = "", // 팔로우하는 사람 ID
    val followingId: String = "", // 팔로우당하는 사람 ID
    val followerName: String = "", // 팔로우하는 사람 닉네임 (캐시용)
    val followerImage: String? = null, // 팔로우하는 사람 프로필 이미지 (캐시용)
    val followingName: String = "", // 팔로우당하는 사람 닉네임 (캐시용)
    val followingImage: String? = null, // 팔로우당하는 사람 프로필 이미지 (캐시용)
    val createdAt: Long = 0L // 팔로우 시작 시간
)
