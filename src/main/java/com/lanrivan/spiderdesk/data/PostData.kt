/*
 * Holds one post's text, optional media URLs, tags, counters, visibility flags and timestamps.
 * Every property has a default, so a post can be built with no arguments.
 */
package com.lanrivan.spiderdesk.data

data class PostData(
    val id: String = "",
    val userId: String = "",
    val title: String = "",
    val content: String = "",
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val thumbnailUrl: String? = null,
    val category: String = "",
    val tags: List<String> = emptyList(),
    val likes: Int = 0,
    val comments: Int = 0,
    val views: Int = 0,
    val isPublic: Boolean = true,
    val isPinned: Boolean = false,
    val createdAt: Long = 0,
    val updatedAt: Long = 0
)
