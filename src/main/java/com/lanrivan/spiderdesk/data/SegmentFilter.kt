package com.lanrivan.spiderdesk.data

/**
 * 用户定向筛选条件
 */
data class SegmentFilter(
    val country: String? = null,
    val minDays: Int? = null,
    val maxDays: Int? = null,
    val isPremium: Boolean? = null
)
