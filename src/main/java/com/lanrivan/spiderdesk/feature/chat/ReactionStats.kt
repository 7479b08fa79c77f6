/*
 * Bundles reaction totals, distinct users, an optional top emoji and a count per key.
 */
package com.lanrivan.spiderdesk.feature.chat

data class ReactionStats(
    val totalReactions: Int,
    val uniqueUsers: Int,
    val mostPopularEmoji: String?,
    val reactionBreakdown: Map<String, Int>
)
