/*
 * Reads boards and their posts from Firestore and turns raw documents into Board, BoardField and
 * BoardPost values, filling in defaults for missing or mistyped fields. A single shared instance
 * is handed out through getInstance. A slug lookup first finds the active board, then queries its
 * posts by that board's document id, sorted by the order field. Failures are printed and returned
 * as null or empty results rather than thrown.
 */
package com.lanrivan.spiderdesk.data.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.tasks.await

class BoardRepository {

    companion object {
        @Volatile
        private var INSTANCE: BoardRepository? = null

        fun getInstance(): BoardRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside synchronized stops two threads from both constructing
            // one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BoardRepository().also { INSTANCE = it }
            }
        }
    }

    private val db = FirebaseFirestore.getInstance()

    /**
     * Slug로 게시판 정보를 가져옵니다.
     */
    suspend fun getBoardBySlug(slug: String): Board? {
        return try {
            val snapshot = db.collection("boards")
                .whereEqualTo("slug", slug)
                .whereEqualTo("isActive", true)
                .get()
                .await()

            // If several active boards share a slug, only the first returned document is used; no
            // match gives null.
            val doc = snapshot.documents.firstOrNull() ?: return null

            @Suppress("UNCHECKED_CAST")
            val fieldsData = doc.get("fields") as? List<Map<String, Any>> ?: emptyList()
            val fields = fieldsData.map { field ->
                BoardField(
                    name = field["name"] as? String ?: "",
                    label = field["label"] as? String ?: "",
                    type = field["type"] as? String ?: "text",
                    required = field["required"] as? Boolean ?: false,
                    options = (field["options"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
                )
            }

            Board(
                id = doc.id,
                name = doc.getString("name") ?: "",
                slug = doc.getString("slug") ?: "",
                description = doc.getString("description") ?: "",
                fields = fields,
                isPublic = doc.getBoolean("isPublic") ?: true,
                isActive = doc.getBoolean("isActive") ?: true
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 게시판 ID로 게시물 목록을 가져옵니다.
     */
    suspend fun getPostsByBoardId(boardId: String, publishedOnly: Boolean = true): List<BoardPost> {
        return try {
            var query = db.collection("board_posts")
                .whereEqualTo("boardId", boardId)
                .orderBy("order", Query.Direction.ASCENDING)

            // When publishedOnly is false, posts are returned whatever their publish state.
            if (publishedOnly) {
                query = query.whereEqualTo("isPublished", true)
            }

            val snapshot = query.get().await()

            // A document that fails to map is skipped on its own, so one bad post does not empty
            // the whole list.
            snapshot.documents.mapNotNull { doc ->
                try {
                    @Suppress("UNCHECKED_CAST")
                    val data = doc.get("data") as? Map<String, Any> ?: emptyMap()
                    
                    BoardPost(
                        id = doc.id,
                        boardId = doc.getString("boardId") ?: "",
                        data = data,
                        order = doc.getLong("order")?.toInt() ?: 0,
                        isPublished = doc.getBoolean("isPublished") ?: true,
                        createdAt = doc.getTimestamp("createdAt")?.toDate()?.time ?: 0,
                        updatedAt = doc.getTimestamp("updatedAt")?.toDate()?.time ?: 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Slug로 게시물 목록을 가져옵니다.
     */
    suspend fun getPostsBySlug(slug: String, publishedOnly: Boolean = true): Pair<Board?, List<BoardPost>> {
        // An unknown or inactive slug returns early without running the post query.
        val board = getBoardBySlug(slug) ?: return Pair(null, emptyList())
        val posts = getPostsByBoardId(board.id, publishedOnly)
        return Pair(board, posts)
    }

    /**
     * 필드의 옵션 목록을 가져옵니다.
     */
    fun getFieldOptions(board: Board, fieldName: String): List<String> {
        // Returns the options of the first field with that name; an unknown name yields an empty
        // list.
        return board.fields.find { it.name == fieldName }?.options ?: emptyList()
    }
}
