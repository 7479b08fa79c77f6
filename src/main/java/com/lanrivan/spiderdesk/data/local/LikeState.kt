package com.lanrivan.spiderdesk.data.local

/**
 * A post's like state as shown while a like change may still be on its way to the server;
 * originalLiked and originalCount are what a rollback restores.
 */
data class LikeState(
    val isLiked: Boolean,
    val likeCount: Int,
    val isPending: Boolean = false,
    val originalLiked: Boolean = isLiked,
    val originalCount: Int = likeCount
)
