package com.lanrivan.spiderdesk.data.repository

/**
 * A board defined in Firestore boards/{id}: its slug, its fields (the form of its posts) and
 * whether it is public and active.
 */
data class Board(
    val id: String,
    val name: String,
    val slug: String,
    val description: String,
    val fields: List<BoardField>,
    val isPublic: Boolean,
    val isActive: Boolean
)

/** One field of a board's posts; options are the choices of a select field. */
data class BoardField(
    val name: String,
    val label: String,
    val type: String,
    val required: Boolean,
    val options: List<String>
)

/** A post of a board (board_posts/{id}); its field values are in [data]. Times are epoch milliseconds. */
data class BoardPost(
    val id: String,
    val boardId: String,
    val data: Map<String, Any>,
    val order: Int,
    val isPublished: Boolean,
    val createdAt: Long,
    val updatedAt: Long
) {
    /** The field's value as text; "" when the post has no such field. */
    fun getString(field: String): String = data[field]?.toString() ?: ""
}
