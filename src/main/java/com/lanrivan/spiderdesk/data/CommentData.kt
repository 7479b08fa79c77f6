package com.lanrivan.spiderdesk.data

/**
 * Modelo de comentário
 */
data class CommentData(
    val id: String = "",
    val postId: String = "",
    val userId: String = "",
    val userName: String = "",
    val userImage: String? = null,
    val content: String = "",
    val likes: Int = 0,
    val replies: Int = 0,
    val parentId: String? = null, // Para respostas a comentários
    val createdAt: Long = 0L,
    val isEdited: Boolean = false
)
