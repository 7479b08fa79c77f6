/*
 * Creates a post in Firestore in two writes. The first write stores a document with the text
 * fields and metadata. The media are then uploaded, and a second write updates the same document
 * with the resulting URL lists. Progress is published through the repository's `_progress` value.
 * It rises toward 1 as each image, and each non-empty video, audio or document group, finishes,
 * and it is reset to 0 at the end or on failure.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.ContextType
import com.lanrivan.spiderdesk.media.MediaContext
import com.lanrivan.spiderdesk.media.MediaVisibility
import com.lanrivan.spiderdesk.media.ProcessingConfig
import kotlinx.coroutines.tasks.await

/**
 * One-shot "create post" operation. Writes the post document first, then
 * uploads its images, videos, audios and documents while reporting progress
 * through the repository's `_progress`, and finally stores the media URLs
 * on the post document.
 */
internal class CreatePostAction(
    private val context: Context,
    private val repository: PostRepository,
    private val category: String,
    private val content: String,
    private val isPublic: Boolean,
    private val hashtags: List<String>,
    private val subCategory: String? = null,
    private val startDate: Long? = null,
    private val endDate: Long? = null,
    private val location: String? = null,
    private val locationLat: Double? = null,
    private val locationLng: Double? = null,
    private val userLocation: String? = null,
    private val price: String? = null,
    private val workDuration: String? = null,
    private val tourDuration: String? = null,
    private val marketTitle: String? = null,
    private val marketDescription: String? = null,
    private val isFree: Boolean = false,
    private val acceptOffer: Boolean = false,
    private val images: List<Uri>,
    private val videos: List<Uri>,
    private val audios: List<Uri>,
    private val docs: List<Uri>,
    private val videoDurations: List<Long> = emptyList()
) {
    /**
     * Returns without doing anything when no user is signed in. If any later step throws, progress
     * is reset, the exception is logged and rethrown, and the document written by the first set is
     * left without its media URLs.
     */
    suspend operator fun invoke() {
        val appContext = context.applicationContext
        val uid = repository.auth.currentUser?.uid ?: return
        try {
            // document().id generates a new id without writing anything; the same id names the
            // post document and is passed to every upload call.
            val postId = repository.db.collection("posts").document().id
            val userReq = repository.db.collection("users").document(uid).get().await()
            // A missing country field is stored as an empty string.
            val userCountry = userReq.getString("country") ?: ""

            // Only the "market" category yields type "market"; every other category, including
            // unexpected ones, becomes "story".
            val contentType = if (category == "market") "market" else "story"

            val initialPost = PostEntity(
                id = postId, userId = uid,
                country = userCountry, content = content, type = contentType,
                isPublic = isPublic, hashtags = hashtags, category = category,
                subCategory = subCategory, startDate = startDate, endDate = endDate,
                location = location, locationLat = locationLat, locationLng = locationLng,
                userLocation = userLocation, price = price, workDuration = workDuration,
                tourDuration = tourDuration, marketTitle = marketTitle, marketDescription = marketDescription,
                isFree = isFree, acceptOffer = acceptOffer,
                createdAt = com.google.firebase.Timestamp.now(),
                timePosted = com.google.firebase.Timestamp.now()
            )

            // The document is written before any upload, so the final update only adds media
            // fields and timePosted to a document that already exists.
            repository.db.collection("posts").document(postId).set(initialPost).await()

            // Upload progress
            repository._progress.value = 0f
            // Images count one step each, while videos, audios and docs count one step per
            // non-empty group because each group is uploaded in a single call. For example, 3
            // images, 2 videos, no audio and 1 doc give a total of 5.
            val total = images.size + listOf(videos, audios, docs).count { it.isNotEmpty() }
            var done = 0
            val folder = "posts/$uid/$postId"
            // With the example total of 5, progress moves 0.2, 0.4, 0.6, 0.8, 1.0. The total is 0
            // only when there is no media, and then advance is never called.
            fun advance() { done++; repository._progress.value = if (total == 0) 1f else done.toFloat() / total }

            val imgUrls = mutableListOf<String>()
            val imgThumbnailUrls = mutableListOf<String>()
            images.forEach { uri ->
                // Each image is processed and uploaded on its own, tagged with the post id.
                val ctx = MediaContext(
                    type = ContextType.POST,
                    contextId = postId,
                    visibility = MediaVisibility.PUBLIC,
                    metadata = mapOf("mediaType" to "images")
                )
                val cfg = ProcessingConfig(
                    preset = com.lanrivan.spiderdesk.media.compression.ImageCompressionPresets.POST
                )
                val result = repository.imageMediaProcessor.processAndUpload(
                    uris = listOf(uri),
                    config = cfg,
                    mediaContext = ctx
                )
                // A failed or empty result adds nothing to either list but still advances
                // progress, so these lists can be shorter than images. A null URL becomes an empty
                // string, which keeps the original and thumbnail lists the same length.
                if (result is com.lanrivan.spiderdesk.media.ProcessingResult.Success &&
                    result.items.isNotEmpty()
                ) {
                    val first = result.items.first()
                    imgUrls.add(first.cdnOriginalUrl ?: "")
                    imgThumbnailUrls.add(first.cdnThumbnailUrl ?: "")
                }
                advance()
            }

            val vidUrls = mutableListOf<String>()
            val vidThumbnailUrls = mutableListOf<String>()
            val vidDurList = mutableListOf<Long>()
            if (videos.isNotEmpty()) {
                // The result is destructured into URLs, thumbnails and durations; videoDurations
                // is passed through and defaults to an empty list.
                val (urls, thumbs, durs) = repository.uploadVideosToCdn(videos, postId, appContext, videoDurations)
                vidUrls.addAll(urls); vidThumbnailUrls.addAll(thumbs); vidDurList.addAll(durs)
                advance()
            }

            val audUrls = if (audios.isNotEmpty()) {
                val urls = repository.uploadAudiosToCdn(audios, postId, appContext)
                advance()
                urls
            } else emptyList()

            val dUrls = if (docs.isNotEmpty()) {
                val urls = repository.uploadDocumentsToCdn(docs, postId, appContext)
                advance()
                urls
            } else emptyList()

            // Empty lists are written for media kinds with no input, so every media field exists
            // on the final document. timePosted is replaced with the time the uploads finished,
            // while createdAt keeps the time of the first write.
            val finalPost = mapOf(
                "imageUrls" to imgUrls,
                "imageThumbUrls" to imgThumbnailUrls,
                "videoUrls" to vidUrls,
                "videoThumbUrls" to vidThumbnailUrls,
                "videoDurations" to vidDurList,
                "audioUrls" to audUrls,
                "docUrls" to dUrls,
                "timePosted" to com.google.firebase.Timestamp.now()
            )

            repository.db.collection("posts").document(postId).update(finalPost).await()
            // Progress stays at its last value for one second after the update, then resets to 0.
            kotlinx.coroutines.delay(1000)
            repository._progress.value = 0f
        } catch (e: Exception) {
            // Progress is reset before rethrowing, so the caller sees 0 whether creation succeeded
            // or failed.
            Log.e("PostRepository", "Upload failed", e)
            repository._progress.value = 0f
            throw e
        }
    }
}
