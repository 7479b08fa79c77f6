/*
 * Holds a topic with its count, category and update time, all defaulted.
 */
package com.lanrivan.spiderdesk.data

data class TrendingTopic(
    val id: String = "",
    val topic: String = "",
    val count: Int = 0,
    val category: String = "",
    val updatedAt: Long = 0
)
