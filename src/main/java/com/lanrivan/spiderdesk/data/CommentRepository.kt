/*
 * Keeps each post's comments in an in-memory map keyed by post ID, and keeps the set of liked
 * comment IDs beside it, mirroring both to SharedPreferences as JSON. Both are loaded once during
 * construction. Each method that changes data (saveComment, toggleCommentLike, deleteComment)
 * edits the in-memory lists first and then calls saveCommentsToStorage, which rewrites both JSON
 * strings together. Reads go through getComments, which sorts a snapshot of one post's list so the
 * signed-in user's comments come first. FirebaseAuth supplies the acting user for every write.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope gives the app one shared map, so every caller sees the same comments and like
 * state.
 */
@Singleton
class CommentRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    @ApplicationContext private val context: Context
) {
    
    // 로컬 메모리 저장소 (게시물 ID별 댓글 목록)
    private val localComments: ConcurrentHashMap<String, MutableList<CommentData>> = ConcurrentHashMap()
    /**
     * Holds the IDs of comments the user has liked, persisted under the "liked_comments" key; only
     * toggleCommentLike and deleteComment change it.
     */
    private val likedComments = mutableSetOf<String>()
    
    // SharedPreferences 초기화 (Lazy로 처리)
    private val prefs: SharedPreferences by lazy { 
        // The init block reads prefs straight away, so the lazy delegate resolves during
        // construction.
        context.getSharedPreferences("comments_prefs", Context.MODE_PRIVATE)
    }
    private val gson = Gson()
    
    /**
     * Kotlin runs initializers in declaration order, so localComments, likedComments and gson
     * already exist when loading fills them.
     */
    init {
        loadCommentsFromStorage()
    }
    
    private fun loadCommentsFromStorage() {
        try {
            // 저장된 댓글 불러오기
            val commentsJson = prefs.getString("comments", null)
            if (commentsJson != null) {
                // The TypeToken carries the full generic type, so Gson builds lists of CommentData
                // instead of generic maps.
                val type = object : TypeToken<Map<String, List<CommentData>>>() {}.type
                val savedComments: Map<String, List<CommentData>> = gson.fromJson(commentsJson, type)
                // Each list is copied into a mutable list because later writes insert, replace and
                // remove elements in place.
                savedComments.forEach { (postId, comments) ->
                    localComments[postId] = comments.toMutableList()
                }
                Log.d("CommentRepository", "Loaded ${savedComments.size} posts with comments from storage")
                savedComments.forEach { (postId, comments) ->
                    Log.d("CommentRepository", "Post $postId: ${comments.size} comments loaded")
                }
            } else {
                Log.d("CommentRepository", "No comments found in storage")
            }
            
            // 좋아요한 댓글 정보 불러오기
            val likedJson = prefs.getString("liked_comments", null)
            if (likedJson != null) {
                val type = object : TypeToken<Set<String>>() {}.type
                val savedLiked: Set<String> = gson.fromJson(likedJson, type)
                likedComments.addAll(savedLiked)
                Log.d("CommentRepository", "Loaded ${savedLiked.size} liked comments")
            }
        } catch (e: Exception) {
            // A parse failure stops loading at that point; comments read before the failure stay
            // in memory.
            Log.e("CommentRepository", "Failed to load comments from storage", e)
        }
    }
    
    private fun saveCommentsToStorage() {
        try {
            // 댓글 저장
            val commentsJson = gson.toJson(localComments.toMap())
            val likedJson = gson.toJson(likedComments)
            // Both keys go into one editor so they are stored together; apply returns at once and
            // writes in the background.
            prefs.edit()
                .putString("comments", commentsJson)
                .putString("liked_comments", likedJson)
                .apply()
            Log.d("CommentRepository", "Saved comments to storage")
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to save comments to storage", e)
        }
    }
    
    // 댓글 작성 (로컬 저장)
    suspend fun saveComment(postId: String, content: String, parentId: String? = null): Result<CommentData> {
        return try {
            // Without a signed-in user the method returns a failure before anything is changed or
            // saved.
            val user = auth.currentUser ?: return Result.failure(Exception("User not authenticated"))
            
            val comment = CommentData(
                id = generateCommentId(),
                postId = postId,
                userId = user.uid,
                userName = user.displayName ?: "익명",
                userImage = user.photoUrl?.toString(),
                content = content,
                likes = 0,
                replies = 0,
                parentId = parentId,
                createdAt = System.currentTimeMillis(),
                isEdited = false
            )
            
            // 로컬에 즉시 저장 (최신 댓글이 맨 위에 오도록)
            localComments.computeIfAbsent(postId) { mutableListOf() }.add(0, comment)
            Log.d("CommentRepository", "Added comment to local storage. Post $postId now has ${localComments[postId]?.size} comments")
            
            // 부모 댓글의 응답 수 업데이트
            if (parentId != null) {
                // The parent is looked up only in this post's list; if it isn't found, no count
                // changes. The CommentData is replaced through copy, so the new value takes the
                // old one's index.
                localComments[postId]?.let { comments ->
                    val parentIndex = comments.indexOfFirst { it.id == parentId }
                    if (parentIndex >= 0) {
                        val parent = comments[parentIndex]
                        comments[parentIndex] = parent.copy(replies = parent.replies + 1)
                    }
                }
            }
            
            Log.d("CommentRepository", "Comment saved locally: $comment")
            
            // 최상위 댓글이면 게시물 댓글 수 업데이트
            if (parentId == null) {
                // Replies don't change the top-level count, so only top-level comments trigger the
                // recount.
                updatePostCommentCount(postId)
            }
            
            // SharedPreferences에 저장
            saveCommentsToStorage()
            
            // The returned comment is the newly built one with replies 0; the parent's higher
            // count exists only in the stored list.
            Result.success(comment)
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to save comment", e)
            Result.failure(e)
        }
    }
    
    // 게시물의 댓글 조회 (로컬 데이터)
    fun getComments(postId: String): Flow<List<CommentData>> = flow {
        // The flow emits exactly one sorted list per collection, so a caller must collect again to
        // see later changes.
        try {
            // 현재 사용자 정보
            val currentUserId = auth.currentUser?.uid
            
            // 로컬 댓글 데이터를 정렬
            val localData = localComments[postId]?.toList() ?: emptyList()
            // Sorting works on the toList copy, so the stored newest-first order is left as is.
            val sortedLocalData = localData.sortedWith(commentComparator(currentUserId))
            
            // 로컬 데이터 emit
            emit(sortedLocalData)
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to load comments", e)
            // Any failure still produces an empty list, so collectors always receive a value.
            emit(emptyList())
        }
    }
    
    // 댓글 정렬 비교 함수 (내 댓글 최상단 고정, 나머지는 인기순)
    private fun commentComparator(currentUserId: String?): Comparator<CommentData> {
        // Example with user u1: A(u1, createdAt 200), B(u1, createdAt 100), C(u2, likes 5) and
        // D(u3, likes 9) sort as A, B, D, C. sortedWith is stable, so other users' comments with
        // equal likes keep their newest-first insertion order.
        return Comparator { c1: CommentData, c2: CommentData ->
            val c1IsMine = c1.userId == currentUserId
            val c2IsMine = c2.userId == currentUserId
            
            when {
                // 둘 다 내 댓글이면 최신순
                c1IsMine && c2IsMine -> c2.createdAt.compareTo(c1.createdAt)
                // c1만 내 댓글이면 c1이 먼저
                c1IsMine && !c2IsMine -> -1
                // c2만 내 댓글이면 c2가 먼저  
                !c1IsMine && c2IsMine -> 1
                // 둘 다 다른 사람 댓글이면 인기순
                else -> c2.likes.compareTo(c1.likes)
            }
        }
    }
    
    // 댓글 좋아요 토글 (로컬 처리)
    suspend fun toggleCommentLike(commentId: String, isLiked: Boolean): Result<Boolean> {
        return try {
            // This only requires a signed-in user; the like is not tied to a user ID.
            auth.currentUser ?: return Result.failure(Exception("User not authenticated"))
            
            // isLiked is the caller's current state, so the result is its inverse.
            val newLikedState = !isLiked
            
            // 로컬 상태 업데이트
            localComments.forEach { (postId, comments) ->
                val commentIndex = comments.indexOfFirst { it.id == commentId }
                // Every post's list is searched, so a matching ID in any post is updated. Example:
                // likes 3 with isLiked false becomes 4, and the method returns true.
                if (commentIndex >= 0) {
                    val comment = comments[commentIndex]
                    comments[commentIndex] = comment.copy(likes = if (isLiked) comment.likes - 1 else comment.likes + 1)
                }
            }
            
            // 좋아요 상태 추적
            if (!isLiked) {
                likedComments.add(commentId)
            } else {
                likedComments.remove(commentId)
            }
            
            // SharedPreferences에 저장
            saveCommentsToStorage()
            
            Log.d("CommentRepository", "Comment like toggled: $commentId, liked: $newLikedState")
            Result.success(newLikedState)
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to toggle comment like", e)
            Result.failure(e)
        }
    }
    
    // 댓글 삭제 (로컬 처리)
    suspend fun deleteComment(postId: String, commentId: String): Result<Unit> {
        return try {
            val user = auth.currentUser ?: return Result.failure(Exception("User not authenticated"))
            
            // A post that has never had a comment has no list, which is reported as a failure.
            val comments = localComments[postId] ?: return Result.failure(Exception("Post not found"))
            val commentIndex = comments.indexOfFirst { it.id == commentId }
            
            if (commentIndex >= 0) {
                val comment = comments[commentIndex]
                // Only the author can delete. Other users get a failure and nothing is saved.
                if (comment.userId == user.uid) {
                    comments.removeAt(commentIndex)
                    likedComments.remove(commentId)
                    if (comment.parentId == null) {
                        updatePostCommentCount(postId)
                    } else {
                        // Deleting a reply lowers its parent's count by one, for example from 2 to
                        // 1, if the parent is still in the same list.
                        val parentIndex = comments.indexOfFirst { it.id == comment.parentId }
                        if (parentIndex >= 0) {
                            val parent = comments[parentIndex]
                            comments[parentIndex] = parent.copy(replies = parent.replies - 1)
                        }
                    }
                    saveCommentsToStorage()
                    
                    Log.d("CommentRepository", "Comment deleted: $commentId")
                    Result.success(Unit)
                } else {
                    Result.failure(Exception("Can only delete own comments"))
                }
            } else {
                Result.failure(Exception("Comment not found"))
            }
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to delete comment", e)
            Result.failure(e)
        }
    }
    
    // 고유한 댓글 ID 생성
    private fun generateCommentId(): String {
        // Builds the ID from the current milliseconds and a random number from 0 to 9999
        // inclusive, in the form comment_<millis>_<n>.
        return "comment_${System.currentTimeMillis()}_${(0..9999).random()}"
    }
    
    // 게시물의 댓글 수 계산 후 로그 기록 (로컬 처리)
    private fun updatePostCommentCount(postId: String) {
        // Only counts and logs; nothing is stored or sent anywhere.
        try {
            // 최상위 댓글 수 계산
            val commentCount = localComments[postId]?.count { it.parentId == null } ?: 0
            Log.d("CommentRepository", "Updated comment count for post $postId: $commentCount")
        } catch (e: Exception) {
            Log.e("CommentRepository", "Failed to update post comment count", e)
        }
    }
    
    // 게시물의 최상위 댓글 수 조회 (로컬에서)
    fun getCommentCount(postId: String): Int {
        // Counts only top-level comments (parentId null), so replies are excluded; a post with no
        // list gives 0.
        val count = localComments[postId]?.count { it.parentId == null } ?: 0
        Log.d("CommentRepository", "getCommentCount for post $postId: $count")
        return count
    }
}
