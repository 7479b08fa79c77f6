/*
 * Loads public posts that are not deleted or hidden from the Firestore "posts" collection, newest
 * first, one page at a time, and turns each one into a PostPreview for Paging. The key for each
 * page is the last document snapshot of the previous page, which the query passes to startAfter,
 * so pages only ever extend forward. A document that fails to convert is dropped, while a failed
 * query becomes a LoadResult.Error.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.lanrivan.spiderdesk.feature.post.PostPreview
import com.lanrivan.spiderdesk.feature.post.toPreview
import kotlinx.coroutines.tasks.await

class PostPreviewPagingSource(
    private val db: FirebaseFirestore
) : PagingSource<DocumentSnapshot, PostPreview>() {

    override suspend fun load(params: LoadParams<DocumentSnapshot>): LoadResult<DocumentSnapshot, PostPreview> {
        return try {
            val loadSize = params.loadSize
            val key = params.key

            Log.d("PostPreviewPagingSource", "Loading posts: loadSize=$loadSize, key=${key?.id}")

            // The limit uses loadSize, so a larger initial load size from Paging also sets the
            // size of the first page.
            val query = db.collection("posts")
                .whereEqualTo("isPublic", true)
                .whereEqualTo("isDeleted", false)
                .whereEqualTo("isHidden", false)
                .orderBy("timePosted", Query.Direction.DESCENDING)
                .limit(loadSize.toLong())

            // A null key means the first page; otherwise startAfter resumes just after the
            // previous page's last document, so no post repeats across pages.
            val snapshot = if (key == null) {
                query.get().await()
            } else {
                query.startAfter(key).get().await()
            }

            Log.d("PostPreviewPagingSource", "Loaded ${snapshot.documents.size} documents from Firestore")

            val items = snapshot.documents.mapNotNull { doc ->
                try {
                    // Skip posts that are deleted or hidden
                    val isDeleted = doc.getBoolean("isDeleted") ?: false
                    val isHidden = doc.getBoolean("isHidden") ?: false
                    
                    // The flags are checked again for each document even though the query already
                    // filtered on them, and a missing field counts as false.
                    if (isDeleted || isHidden) {
                        Log.d("PostPreviewPagingSource", "Skipping deleted/hidden post: ${doc.id}")
                        return@mapNotNull null
                    }
                    
                    // Parse the full post data
                    val postEntity = doc.toObject(PostEntity::class.java)
                    
                    // Convert to preview
                    postEntity?.toPreview()?.also { preview ->
                        Log.d("PostPreviewPagingSource", "Converted post: ${doc.id} -> preview with ${preview.imageCount} images, ${preview.videoCount} videos")
                    }
                } catch (e: Exception) {
                    // A document that fails to convert is logged and dropped instead of failing
                    // the whole page, so a page can hold fewer items than loadSize.
                    Log.w("PostPreviewPagingSource", "Error converting post ${doc.id} to preview", e)
                    null
                }
            }

            // A full page suggests more data. For example, loadSize 20 with 20 documents makes the
            // 20th the next key, while 12 documents ends paging. The count uses raw documents, not
            // kept items, so skipped posts never stop paging.
            val nextKey = if (snapshot.documents.isNotEmpty() && snapshot.documents.size == params.loadSize) {
                snapshot.documents.lastOrNull()
            } else null

            Log.d("PostPreviewPagingSource", "Returning ${items.size} post previews, nextKey=${nextKey?.id}")

            // prevKey stays null because the query only pages forward.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            // Any query or network failure becomes LoadResult.Error, which lets Paging report it
            // and retry.
            Log.e("PostPreviewPagingSource", "Error loading post previews", e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<DocumentSnapshot, PostPreview>): DocumentSnapshot? {
        // Pages never set prevKey, so the refresh restarts from the first page to keep earlier posts reachable.
        return null
    }
}
