/*
 * Holds the comment list for one post and keeps it in sync with the repository and with local
 * edits. The list is shown to the UI through read-only state flows. Loading collects the
 * repository's comment flow and maps each comment to a UI model, using a relative-time label.
 * Adding, liking and deleting first call the repository, then patch the in-memory list so the
 * screen changes without waiting for a reload. Liking updates the list before the repository call
 * and rolls back on failure; adding and deleting update it only after success.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.CommentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CommentViewModel @Inject constructor(
    private val commentRepository: CommentRepository
) : ViewModel() {

    private val _comments = MutableStateFlow<List<UiComment>>(emptyList())
    val comments: StateFlow<List<UiComment>> = _comments.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Read once when the view model is created, so a sign-in or sign-out afterwards is not seen
     * here; when it is null, addComment skips the history write.
     */
    private val currentUserId = FirebaseAuth.getInstance().currentUser?.uid

    // 1. 댓글 목록 불러오기
    fun loadComments(postId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            // The collector keeps running for the life of the view model, so every emission
            // replaces the whole list and can overwrite local edits made since.
            commentRepository.getComments(postId).collect { fetchedComments ->
                _comments.value = fetchedComments.map { comment ->
                    UiComment(
                        id = comment.id,
                        author = comment.userName,
                        content = comment.content,
                        timeAgo = formatTimeAgo(comment.createdAt),
                        imageRes = comment.userImage,
                        likeCount = comment.likes,
                        isLiked = false, // 좋아요 여부는 기본값 false
                        parentId = comment.parentId
                    )
                }
                // Loading is cleared only when the flow emits, so it stays true until the first
                // result arrives.
                _isLoading.value = false
            }
        }
    }

    // 2. 댓글 추가
    fun addComment(postId: String, content: String, parentId: String? = null) {
        Log.d("CommentViewModel", "Attempting to add comment: postId=$postId, content=$content, parentId=$parentId")
        viewModelScope.launch {
            commentRepository.saveComment(postId, content, parentId)
                .onSuccess { savedComment ->
                    Log.d("CommentViewModel", "Comment saved successfully: ${savedComment.id}")

                    // 사용자의 댓글 달린 게시글 목록에 저장
                    val currentUserId = currentUserId
                    // Copies the property into a local so the smart cast holds inside the block.
                    if (currentUserId != null) {
                        try {
                            // The write is started without waiting for its result, so only
                            // exceptions thrown while starting it reach the catch; a failure here
                            // does not stop the UI update below.
                            com.google.firebase.firestore.FirebaseFirestore.getInstance()
                                .collection("users")
                                .document(currentUserId)
                                .collection("commentedPosts")
                                .document(postId)
                                .set(mapOf(
                                    "postId" to postId,
                                    "commentedAt" to com.google.firebase.firestore.FieldValue.serverTimestamp(),
                                    "lastComment" to content.take(100) // 마지막 댓글 내용 일부 저장
                                ))
                        } catch (e: Exception) {
                            Log.e("CommentViewModel", "Failed to save commentedPosts history", e)
                        }
                    }

                    // 방금 작성한 댓글을 메모리상에서 UiComment로 변환합니다.
                    val newUiComment = UiComment(
                        id = savedComment.id,
                        author = savedComment.userName,
                        content = savedComment.content,
                        timeAgo = "방금 전", // 즉시 반영되는 시간
                        imageRes = savedComment.userImage,
                        likeCount = 0,
                        isLiked = false,
                        parentId = savedComment.parentId
                    )

                    // 현재 리스트를 복사해서 새 데이터를 추가합니다. (UI 즉시 갱신의 핵심)
                    // 1. "나" 또는 방금 저장한 댓글의 작성자 이름으로 쓰인 댓글을 앞쪽으로 올립니다.
                    val currentList = _comments.value
                    // Splits the list into two groups and keeps the original order inside each.
                    // For example, with A by that author, B by someone else and C by that author,
                    // the result is new, A, C, B.
                    val myCommentsAndAuthorReplies = currentList.filter {
                        it.author == "나" || it.author == savedComment.userName
                    }

                    val otherComments = currentList.filter {
                        !(it.author == "나" || it.author == savedComment.userName)
                    }

                    // 2. 새로 쓴 댓글을 포함하여 순서 재배치
                    val newList = listOf(newUiComment) + myCommentsAndAuthorReplies + otherComments
                    // The new comment goes in locally without a reload; a later emission from the
                    // loadComments collector replaces this order.
                    _comments.value = newList

                    Log.d("CommentViewModel", "UI updated with new comment. Total comments: ${_comments.value.size}")
                }
                .onFailure { e ->
                    Log.e("CommentViewModel", "Failed to add comment", e)
                }
        }
    }

    // 3. 댓글 좋아요 토글
    fun toggleCommentLike(commentId: String) {
        viewModelScope.launch {
            val currentList = _comments.value
            val index = currentList.indexOfFirst { it.id == commentId }

            // Does nothing if the comment is no longer in the list, for example after it was
            // deleted.
            if (index == -1) return@launch

            val oldComment = currentList[index]
            val nextLikedState = !oldComment.isLiked
            // For example, an unliked comment with 3 likes becomes liked with 4, and a liked one
            // with 3 becomes unliked with 2.
            val nextLikeCount = if (nextLikedState) oldComment.likeCount + 1 else oldComment.likeCount - 1

            val newList = currentList.toMutableList()
            newList[index] = oldComment.copy(likeCount = nextLikeCount, isLiked = nextLikedState)
            _comments.value = newList

            // Passes the state before the toggle so the repository can tell whether to add or
            // remove the like.
            commentRepository.toggleCommentLike(commentId, oldComment.isLiked)
                .onSuccess {
                    Log.d("CommentViewModel", "Comment like toggled: $commentId")
                }
                .onFailure { e ->
                    Log.e("CommentViewModel", "Failed to toggle comment like", e)
                    // 실패 시 롤백
                    // Rolls back only this comment's like state within the current list.
                    val rollbackList = _comments.value.map {
                        // Matches by id against the current list, not the old snapshot, so changes
                        // made to other comments while the call ran are kept.
                        if (it.id == commentId) it.copy(likeCount = oldComment.likeCount, isLiked = oldComment.isLiked) else it
                    }
                    _comments.value = rollbackList
                }
        }
    }

    // 4. 댓글 삭제
    fun deleteComment(postId: String, commentId: String) {
        viewModelScope.launch {
            commentRepository.deleteComment(postId, commentId)
                .onSuccess {
                    // 현재 리스트에서 해당 댓글 제거
                    val currentList = _comments.value
                    // The list is trimmed only after the delete succeeds; on failure it is left
                    // unchanged.
                    _comments.value = currentList.filter { it.id != commentId }
                    Log.d("CommentViewModel", "Comment deleted: $commentId")
                }
                .onFailure { e ->
                    Log.e("CommentViewModel", "Failed to delete comment", e)
                }
        }
    }

    // --- Helper Methods ---
    private fun formatTimeAgo(timestamp: Long): String {
        // A timestamp in the future gives a negative difference and falls into the first branch.
        val diff = System.currentTimeMillis() - timestamp
        return when {
            diff < 60000 -> "방금 전"
            // Integer division truncates; for example, a difference of 150000 ms shows as 2
            // minutes.
            diff < 3600000 -> "${diff / 60000}분 전"
            diff < 86400000 -> "${diff / 3600000}시간 전"
            else -> "${diff / 86400000}일 전"
        }
    }
}
