/*
 * Room data-access interface for cached feed posts, read newest-first by timestamp. getPosts
 * fetches the first page and getPostsBeforeTime continues from the oldest timestamp already shown,
 * while the Flow variant re-emits the whole table on change. Like state and comment counts are
 * patched in place with targeted UPDATE queries, leaving the rest of the row untouched.
 */
package com.lanrivan.spiderdesk.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.lanrivan.spiderdesk.data.local.entities.CachedPost
import kotlinx.coroutines.flow.Flow

@Dao
interface PostDao {

    /**
     * With the default limit of 20 and 35 cached posts, the 20 most recent come back.
     */
    @Query("SELECT * FROM cached_posts ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getPosts(limit: Int = 20): List<CachedPost>

    @Query("SELECT * FROM cached_posts ORDER BY timestamp DESC")
    fun getPostsFlow(): Flow<List<CachedPost>>

    @Query("SELECT * FROM cached_posts WHERE id = :postId")
    suspend fun getPost(postId: String): CachedPost?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPost(post: CachedPost)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPosts(posts: List<CachedPost>)

    @Update
    suspend fun updatePost(post: CachedPost)

    @Delete
    suspend fun deletePost(post: CachedPost)

    @Query("DELETE FROM cached_posts WHERE cachedAt < :cutoffTime")
    suspend fun deleteOldPosts(cutoffTime: Long)

    @Query("SELECT * FROM cached_posts WHERE userId = :userId ORDER BY timestamp DESC")
    suspend fun getPostsByUser(userId: String): List<CachedPost>

    /**
     * Null when no posts are cached.
     */
    @Query("SELECT MAX(timestamp) FROM cached_posts")
    suspend fun getLastPostTime(): Long?

    /**
     * Load posts older than [beforeTime], up to [limit].
     */
    @Query("SELECT * FROM cached_posts WHERE timestamp < :beforeTime ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getPostsBeforeTime(beforeTime: Long, limit: Int): List<CachedPost>

    /**
     * Sets both fields together; the caller supplies the new count, and nothing here increments
     * it.
     */
    @Query("UPDATE cached_posts SET likeCount = :likeCount, likedByMe = :likedByMe WHERE id = :postId")
    suspend fun updateLikeStatus(postId: String, likeCount: Int, likedByMe: Boolean)

    /**
     * An unknown postId updates zero rows and does not insert anything.
     */
    @Query("UPDATE cached_posts SET commentCount = :commentCount WHERE id = :postId")
    suspend fun updateCommentCount(postId: String, commentCount: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdatePosts(posts: List<CachedPost>)
}
