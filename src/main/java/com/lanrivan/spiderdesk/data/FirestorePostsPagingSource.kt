package com.lanrivan.spiderdesk.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.toUiWithProfile
import kotlinx.coroutines.tasks.await

class FirestorePostsPagingSource(
    private val db: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val postRepository: PostRepository,
    private val targetTypes: List<String> = listOf("post"),
    private val targetCountry: String? = null,
    private val pageSize: Long = 20L
) : PagingSource<DocumentSnapshot, Post>() {

    /**
     * Lets Paging accept a page key equal to an earlier one without treating it as a load loop.
     */
    override val keyReuseSupported = true

    override suspend fun load(params: LoadParams<DocumentSnapshot>): LoadResult<DocumentSnapshot, Post> {
        return try {
            // Get blocked users and hidden posts first
            val blockedUserIds = postRepository.getBlockedUserIds()
            val hiddenPostIds = postRepository.getHiddenPostIds()

            // Build the base query
            var query: Query = db.collection("posts")

            if (this.targetTypes.isNotEmpty()) {
                // An empty targetTypes skips the type filter, because whereIn rejects an empty
                // list.
                query = query.whereIn("type", this.targetTypes)
            }

            if (!targetCountry.isNullOrBlank()) {
                query = query.whereEqualTo("country", targetCountry)
            }

            query = query.orderBy("createdAt", Query.Direction.DESCENDING)
                .limit(pageSize)

            // Apply cursor if this is not the first load
            if (params.key != null) {
                // The cursor is the last raw document of the previous page, so paging continues
                // past filtered-out documents too.
                query = query.startAfter(params.key!!)
            }

            // Execute the query
            val snapshot = query.get().await()

            // Convert documents to Post objects, filtering out blocked content
            val postEntities = snapshot.documents.mapNotNull { doc ->
                try {
                    // Validate document has required fields
                    if (!doc.exists() || doc.getString("userId") == null) {
                        // Documents without userId are dropped here instead of failing the whole
                        // page.
                        return@mapNotNull null
                    }
                    
                    val entity = doc.toPostEntity()
                    // Filter out posts from blocked users and hidden posts
                    if (blockedUserIds.contains(entity.userId) || hiddenPostIds.contains(entity.id)) {
                        null // Filter out this post
                    } else {
                        entity
                    }
                } catch (e: Exception) {
                    android.util.Log.w("FirestorePostsPagingSource", "Error converting document ${doc.id}", e)
                    null // Skip invalid documents
                }
            }

            val posts = postEntities.mapNotNull { entity ->
                try {
                    entity.toUiWithProfile(postRepository)
                } catch (e: Exception) {
                    android.util.Log.w("FirestorePostsPagingSource", "Error converting entity ${entity.id}", e)
                    null
                }
            }

            // Create the page result
            LoadResult.Page(
                data = posts,
                prevKey = null, // This is forward-only pagination
                nextKey = if (snapshot.documents.size.toLong() < pageSize) {
                    null // No more data
                } else {
                    snapshot.documents.lastOrNull() // Cursor for next page
                }
            )
        } catch (e: Exception) {
            // Any failure, including the blocked and hidden id lookups, becomes an error result
            // instead of throwing.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<DocumentSnapshot, Post>): DocumentSnapshot? {
        // A null key makes a refresh start again from the newest post.
        return null // We don't support refreshing from a specific key
    }
}
