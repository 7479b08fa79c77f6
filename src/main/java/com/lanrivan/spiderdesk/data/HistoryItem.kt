/*
 * Holds one viewed post with its author, view time and progress; every field has a default, so it
 * can be built with no arguments.
 */
package com.lanrivan.spiderdesk.data

data class HistoryItem(
    val id: String = "",
    val userId: String = "",
    val postId: String = "",
    val postTitle: String = "",
    val postContent: String = "",
    val postImage: String? = null,
    val authorId: String = "",
    val authorName: String = "",
    val authorImage: String? = null,
    val viewedAt: Long = 0L,
    val duration: Int? = null,
    val progress: Float = 0f
)
