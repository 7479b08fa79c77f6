package com.lanrivan.spiderdesk.data.local

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manages optimistic UI updates for posts.
 *
 * The UI state changes instantly on user actions and is later confirmed,
 * rolled back or synced with the actual values.
 */
@Singleton
class OptimisticUpdateManager @Inject constructor() {

    // Track optimistic like states for posts
    private val _likeStates = MutableStateFlow<Map<String, LikeState>>(emptyMap())
    val likeStates: StateFlow<Map<String, LikeState>> = _likeStates.asStateFlow()

    // Track optimistic comment counts for posts
    private val _commentCounts = MutableStateFlow<Map<String, Int>>(emptyMap())
    val commentCounts: StateFlow<Map<String, Int>> = _commentCounts.asStateFlow()

    /**
     * Serialises each read-copy-write of the maps so two concurrent updates cannot overwrite each
     * other's entries.
     */
    private val mutex = Mutex()

    /**
     * Applies an optimistic like update.
     *
     * @param postId The post being liked/unliked
     * @param currentlyLiked Current like state
     * @param currentCount Current like count
     */
    suspend fun updateLikeOptimistically(
        postId: String,
        currentlyLiked: Boolean,
        currentCount: Int
    ): Unit = mutex.withLock {
        // Each update copies the map and assigns a new instance, so StateFlow readers never see a
        // map that is being changed.
        val currentStates = _likeStates.value.toMutableMap()

        val newIsLiked = !currentlyLiked
        val newLikeCount = if (currentlyLiked) {
            // Clamps so that unliking at count 0 stays 0 instead of -1. For example, 5 gives 4 and
            // 0 gives 0.
            maxOf(0, currentCount - 1)
        } else {
            currentCount + 1
        }

        currentStates[postId] = LikeState(
            newIsLiked,
            newLikeCount,
            isPending = true,
            originalLiked = currentlyLiked,
            originalCount = currentCount
        )

        _likeStates.value = currentStates
        Log.d("OptimisticUpdateManager", "Optimistic like update: postId=$postId, liked=$newIsLiked, count=$newLikeCount")
    }

    /**
     * Confirms an optimistic like update with the final values.
     *
     * @param postId The post being updated
     * @param finalCount Confirmed like count
     * @param finalLiked Confirmed like state
     */
    suspend fun confirmLikeUpdate(
        postId: String,
        finalCount: Int,
        finalLiked: Boolean
    ): Unit = mutex.withLock {
        val currentStates = _likeStates.value.toMutableMap()

        // Setting the originals to the final values makes this entry the new baseline. Because
        // isPending is false, a later rollback leaves it untouched.
        currentStates[postId] = LikeState(
            finalLiked,
            finalCount,
            isPending = false,
            originalLiked = finalLiked,
            originalCount = finalCount
        )

        _likeStates.value = currentStates
        Log.d("OptimisticUpdateManager", "Confirmed like update: postId=$postId, liked=$finalLiked, count=$finalCount")
    }

    /**
     * Rolls back a pending optimistic like update to its original values.
     *
     * @param postId The post to rollback
     */
    suspend fun rollbackLikeUpdate(postId: String): Unit = mutex.withLock {
        val currentStates = _likeStates.value.toMutableMap()
        val currentState = currentStates[postId]

        // Only a pending entry is rolled back. A missing or already confirmed entry is left as is.
        if (currentState?.isPending == true) {
            currentStates[postId] = currentState.copy(
                currentState.originalLiked,
                currentState.originalCount,
                false
            )

            _likeStates.value = currentStates
            Log.w("OptimisticUpdateManager", "Rolled back like update: postId=$postId")
        }
    }

    /**
     * Applies an optimistic comment count update.
     *
     * @param postId The post being commented on
     * @param currentCount Current comment count
     */
    suspend fun incrementCommentCountOptimistically(
        postId: String,
        currentCount: Int
    ): Unit = mutex.withLock {
        val currentCounts = _commentCounts.value.toMutableMap()
        // The new count is derived from the caller's currentCount, not from any stored value. For
        // example, passing 3 stores 4 even if 4 is already stored.
        currentCounts[postId] = currentCount + 1
        _commentCounts.value = currentCounts
        Log.d("OptimisticUpdateManager", "Optimistic comment increment: postId=$postId, count=${currentCount + 1}")
    }

    /**
     * Sets the comment count for a post to the actual value.
     *
     * @param postId The post to sync
     * @param actualCount Actual comment count
     */
    suspend fun syncCommentCount(postId: String, actualCount: Int): Unit = mutex.withLock {
        val currentCounts = _commentCounts.value.toMutableMap()
        // Replaces any optimistic count with the actual value.
        currentCounts[postId] = actualCount
        _commentCounts.value = currentCounts
        Log.d("OptimisticUpdateManager", "Synced comment count: postId=$postId, count=$actualCount")
    }

    /**
     * Gets the optimistic like state for a post, if any.
     * Returns null if no optimistic state exists.
     *
     * @param postId The post to check
     * @return LikeState if exists, null otherwise
     */
    fun getLikeState(postId: String): LikeState? {
        // Reads without the mutex. The map is only ever replaced whole, so this returns a
        // consistent snapshot.
        return _likeStates.value[postId]
    }

    /**
     * Gets the optimistic comment count for a post, if any.
     * Returns null if no optimistic state exists.
     *
     * @param postId The post to check
     * @return Comment count if exists, null otherwise
     */
    fun getCommentCount(postId: String): Int? {
        return _commentCounts.value[postId]
    }

    /**
     * Clears like states that are no longer pending.
     */
    suspend fun clearOldStates(): Unit = mutex.withLock {
        val currentStates = _likeStates.value
        val cleanedStates = currentStates.filter { (_, state) ->
            state.isPending // Keep only pending (unconfirmed) states
        }

        // The flow is written only when something was removed.
        if (cleanedStates.size < currentStates.size) {
            _likeStates.value = cleanedStates
            Log.d("OptimisticUpdateManager", "Cleared ${currentStates.size - cleanedStates.size} completed like states")
        }
    }

    /**
     * Clears all optimistic states.
     */
    suspend fun clearAllStates(): Unit = mutex.withLock {
        // Both maps are cleared under the same lock, so no update can land between the two clears.
        _likeStates.value = emptyMap()
        _commentCounts.value = emptyMap()
        Log.d("OptimisticUpdateManager", "Cleared all optimistic states")
    }
}
