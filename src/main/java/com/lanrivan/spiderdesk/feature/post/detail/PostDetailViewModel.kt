/*
 * Backs a post detail screen by holding the shown post, a saved flag and a following flag as
 * StateFlows, and by running each user action in viewModelScope. setPost has to come first:
 * toggleLike, bumpUpPost, updateTradeStatus, toggleSave and toggleFollow return at once while no
 * post is held. Writes go through PostRepository and SocialRepository, or straight to Firestore
 * under users/{uid}. Local state changes only after the remote call succeeds, and any exception is
 * just logged. checkSavedStatus and checkFollowStatus seed the two flags, and the toggles then
 * read those flags to pick which way to go.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.data.SocialRepository
import com.lanrivan.spiderdesk.feature.post.Post
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

@HiltViewModel
class PostDetailViewModel @Inject constructor(
    private val postRepository: PostRepository,
    private val socialRepository: SocialRepository
) : ViewModel() {

    /**
     * Stays null until setPost runs, so observers see null first.
     */
    private val _post = MutableStateFlow<Post?>(null)
    val post: StateFlow<Post?> = _post.asStateFlow()

    private val _isSaved = MutableStateFlow(false)
    val isSaved: StateFlow<Boolean> = _isSaved.asStateFlow()

    private val _isFollowing = MutableStateFlow(false)
    val isFollowing: StateFlow<Boolean> = _isFollowing.asStateFlow()

    fun setPost(post: Post) {
        _post.value = post
    }

    fun toggleLike() {
        // The post is captured before launch, and the result is copied onto this snapshot, so any
        // change made to _post while the call runs is replaced by the copy.
        val currentPost = _post.value ?: return
        viewModelScope.launch {
            try {
                // The repository returns the new liked state and count together, and both are
                // taken as returned instead of being adjusted locally.
                val (isLiked, newCount) = postRepository.toggleLike(currentPost.id)
                _post.value = currentPost.copy(likedByMe = isLiked, likeCount = newCount)
                Log.d("PostDetailViewModel", "Like toggled: $isLiked, count: $newCount")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to toggle like", e)
            }
        }
    }

    fun bumpUpPost(postId: String) {
        val currentPost = _post.value ?: return
        // One millisecond value goes to both the stored lastBumpedAt and the local copy, so they
        // match; createdAt gets its own Timestamp.now() reading.
        val now = System.currentTimeMillis()
        viewModelScope.launch {
            try {
                // createdAt is overwritten with the current time as well as lastBumpedAt being
                // set.
                postRepository.updatePost(postId, mapOf(
                    "createdAt" to Timestamp.now(),
                    "lastBumpedAt" to now
                ))
                _post.value = currentPost.copy(lastBumpedAt = now)
                Log.d("PostDetailViewModel", "Post bumped up: $postId")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to bump up post", e)
            }
        }
    }

    fun updateTradeStatus(postId: String, status: String) {
        val currentPost = _post.value ?: return
        viewModelScope.launch {
            try {
                // The status string is written as given, with no check against a fixed set here.
                postRepository.updatePost(postId, mapOf("tradeStatus" to status))
                _post.value = currentPost.copy(tradeStatus = status)
                Log.d("PostDetailViewModel", "Trade status updated: $postId -> $status")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to update trade status", e)
            }
        }
    }

    fun deletePost(postId: String) {
        viewModelScope.launch {
            try {
                // The post is removed remotely only; _post still holds it afterwards.
                postRepository.deletePost(postId)
                Log.d("PostDetailViewModel", "Post deleted: $postId")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to delete post", e)
            }
        }
    }

    fun reportPost(postId: String, reason: String) {
        viewModelScope.launch {
            try {
                postRepository.reportPost(postId, reason)
                Log.d("PostDetailViewModel", "Post reported: $postId, reason: $reason")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to report post", e)
            }
        }
    }

    fun blockUser(userId: String) {
        viewModelScope.launch {
            try {
                postRepository.blockUser(userId)
                Log.d("PostDetailViewModel", "User blocked: $userId")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to block user", e)
            }
        }
    }

    fun hidePost(postId: String) {
        viewModelScope.launch {
            try {
                postRepository.hidePost(postId)
                Log.d("PostDetailViewModel", "Post hidden: $postId")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to hide post", e)
            }
        }
    }

    fun checkSavedStatus(postId: String) {
        viewModelScope.launch {
            try {
                // With no signed-in user the coroutine ends quietly and _isSaved keeps its
                // previous value.
                val userId = FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
                val doc = FirebaseFirestore.getInstance()
                    .collection("users").document(userId)
                    .collection("savedPosts").document(postId)
                    .get().await()
                // Only the document's existence decides the flag; its fields are not read.
                _isSaved.value = doc.exists()
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to check saved status", e)
            }
        }
    }

    fun toggleSave() {
        val currentPost = _post.value ?: return
        viewModelScope.launch {
            try {
                val userId = FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
                val docRef = FirebaseFirestore.getInstance()
                    .collection("users").document(userId)
                    .collection("savedPosts").document(currentPost.id)

                // The direction comes from the cached flag, not a fresh read. For example, with
                // false it writes the document and flips to true, and the next call deletes it and
                // flips back to false. If the flag was never seeded while a document exists, set
                // replaces that document with a new savedAt.
                if (_isSaved.value) {
                    docRef.delete().await()
                    _isSaved.value = false
                    Log.d("PostDetailViewModel", "Post unsaved: ${currentPost.id}")
                } else {
                    docRef.set(mapOf(
                        "postId" to currentPost.id,
                        "savedAt" to FieldValue.serverTimestamp()
                    )).await()
                    _isSaved.value = true
                    Log.d("PostDetailViewModel", "Post saved: ${currentPost.id}")
                }
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to toggle save", e)
            }
        }
    }

    fun checkFollowStatus(targetUserId: String) {
        viewModelScope.launch {
            try {
                val result: Boolean = socialRepository.isFollowing(targetUserId)
                // Written only on success, so a failed check leaves the earlier value.
                _isFollowing.value = result
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to check follow status", e)
            }
        }
    }

    fun toggleFollow() {
        val currentPost = _post.value ?: return
        viewModelScope.launch {
            try {
                // Acts on the current post's authorId, so checkFollowStatus needs to have been
                // called with that same id for the flag to match.
                if (_isFollowing.value) {
                    socialRepository.unfollowUser(currentPost.authorId)
                    _isFollowing.value = false
                    Log.d("PostDetailViewModel", "Unfollowed: ${currentPost.authorId}")
                } else {
                    socialRepository.followUser(currentPost.authorId)
                    _isFollowing.value = true
                    Log.d("PostDetailViewModel", "Followed: ${currentPost.authorId}")
                }
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to toggle follow", e)
            }
        }
    }

    fun saveViewHistory(postId: String) {
        viewModelScope.launch {
            try {
                val userId = FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
                FirebaseFirestore.getInstance()
                    .collection("users").document(userId)
                    .collection("viewHistory").document(postId)
                    .set(mapOf(
                        "postId" to postId,
                        "viewedAt" to FieldValue.serverTimestamp()
                    ), SetOptions.merge()).await()
                Log.d("PostDetailViewModel", "View history saved: $postId")
            } catch (e: Exception) {
                Log.e("PostDetailViewModel", "Failed to save view history", e)
            }
        }
    }
}
