/*
 * Holds one post's title, body, optional image URL, author name and timestamp.
 */
package com.lanrivan.spiderdesk.feature.me

data class ActivityPost(
    val postId: String,
    val title: String,
    val content: String,
    val imageUrl: String?,
    val authorName: String,
    val timestamp: Long
)
