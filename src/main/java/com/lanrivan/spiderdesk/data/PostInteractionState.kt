/*
 * Bundles one post's like state and comment count, both null until set, with a flag for optimistic
 * updates.
 */
package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.data.local.LikeState

data class PostInteractionState(
    val postId: String,
    val likeState: LikeState? = null,
    val commentCount: Int? = null,
    val hasOptimisticUpdates: Boolean = false
)
