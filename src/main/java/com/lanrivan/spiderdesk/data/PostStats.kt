package com.lanrivan.spiderdesk.data

/**
 * 포스트 통계 리포트
 */
data class PostStats(
    val postId: String = "",
    val dailyViews: Map<String, Int> = emptyMap(),
    val dailyLikes: Map<String, Int> = emptyMap(),
    val topViewers: List<ViewerInfo> = emptyList(),
    val avgViewDuration: Float = 0f,
)
