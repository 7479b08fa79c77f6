package com.lanrivan.spiderdesk.data

import android.content.Context
import android.net.Uri
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.lanrivan.spiderdesk.data.local.CacheRepository
import com.lanrivan.spiderdesk.data.local.OptimisticUpdateManager
import com.lanrivan.spiderdesk.data.model.BlockedUser
import com.lanrivan.spiderdesk.feature.post.Post
import com.lanrivan.spiderdesk.feature.post.PostPreview
import com.lanrivan.spiderdesk.feature.upload.VideoUploadService
import com.lanrivan.spiderdesk.media.ContextType
import com.lanrivan.spiderdesk.media.ImageMediaProcessor
import com.lanrivan.spiderdesk.media.MediaContext
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.upload.UploadResult
import com.lanrivan.spiderdesk.utils.MediaUtils
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.tasks.await

/**
 * Posts in Firestore posts/{postId} (with likes/{uid} below each post), the feed pagers over them,
 * and the user's own lists: users/{uid}/blockedUsers, users/{uid}/hiddenPosts, users/{uid}/likedPosts.
 */
class PostRepository(
    internal val db: FirebaseFirestore,
    private val storage: FirebaseStorage,
    internal val auth: FirebaseAuth,
    internal val cacheRepository: CacheRepository,
    private val optimisticUpdateManager: OptimisticUpdateManager,
    private val videoUploadService: VideoUploadService,
    internal val imageMediaProcessor: ImageMediaProcessor,
    private val cdnUploadService: CdnUploadService
) {
    /** Upload progress of the post being created, 0..1. */
    internal val _progress = MutableStateFlow(0f)

    private fun uid(): String = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")

    fun pagedPosts(categories: List<String>, country: String?): Flow<PagingData<Post>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) {
            FirestorePostsPagingSource(db, this, categories, country, PAGE_SIZE.toLong())
        }.flow

    fun pagedPostPreviews(): Flow<PagingData<PostPreview>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { PostPreviewPagingSource(db) }.flow

    suspend fun get(postId: String): PostEntity? {
        val doc = db.collection("posts").document(postId).get().await()
        return if (doc.exists()) doc.toPostEntity() else null
    }

    suspend fun getUserProfile(userId: String): UserProfileData? {
        val doc = db.collection("users").document(userId).get().await()
        if (!doc.exists()) return null
        return UserProfileData(
            uid = doc.id,
            nickname = doc.getString("nickname") ?: "",
            handle = doc.getString("handle") ?: "",
            profileImage = doc.getString("profileImage"),
            country = doc.getString("country"),
            interestedCountries = (doc.get("interestedCountries") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        )
    }

    /**
     * Likes or unlikes the post for this user. The result is the new state and count; the shown
     * state is updated at once and rolled back when the write fails.
     */
    suspend fun toggleLike(postId: String): Pair<Boolean, Int> {
        val uid = uid()
        val postRef = db.collection("posts").document(postId)
        val likeRef = postRef.collection("likes").document(uid)
        val liked = likeRef.get().await().exists()
        val count = (postRef.get().await().getLong("likeCount") ?: 0L).toInt()
        optimisticUpdateManager.updateLikeOptimistically(postId, liked, count)
        try {
            val userLikeRef = db.collection("users").document(uid).collection("likedPosts").document(postId)
            db.runTransaction { tx ->
                val exists = tx.get(likeRef).exists()
                if (liked && exists) {
                    tx.delete(likeRef)
                    tx.delete(userLikeRef)
                    tx.update(postRef, mapOf("likeCount" to FieldValue.increment(-1L)))
                } else if (!liked && !exists) {
                    tx.set(likeRef, mapOf("userId" to uid, "likedAt" to Timestamp.now()))
                    tx.set(userLikeRef, mapOf("postId" to postId, "likedAt" to Timestamp.now()))
                    tx.update(postRef, mapOf("likeCount" to FieldValue.increment(1L)))
                }
                Unit
            }.await()
            val newCount = (postRef.get().await().getLong("likeCount") ?: 0L).toInt()
            optimisticUpdateManager.confirmLikeUpdate(postId, newCount, !liked)
            cacheRepository.updatePostLikeStatus(postId, newCount, !liked)
            return Pair(!liked, newCount)
        } catch (e: Exception) {
            optimisticUpdateManager.rollbackLikeUpdate(postId)
            throw e
        }
    }

    suspend fun updatePost(postId: String, updates: Map<String, Any>) {
        db.collection("posts").document(postId).update(updates).await()
    }

    suspend fun deletePost(postId: String) {
        db.collection("posts").document(postId).delete().await()
    }

    /** A report on another kind of target (a user, say) keeps its type and id, as OpenChatRepository's. */
    suspend fun reportPost(postId: String, reason: String, targetType: String = "post") {
        db.collection("reports").add(
            mapOf(
                "reporterId" to uid(),
                (if (targetType == "post") "reportedPostId" else "targetId") to postId,
                "targetType" to targetType,
                "reason" to reason,
                "status" to "PENDING",
                "createdAt" to Timestamp.now()
            )
        ).await()
    }

    /** Adds the user to this user's block list (users/{uid}/blockedUsers), in BlockRepository's shape. */
    suspend fun blockUser(userId: String) {
        val user = db.collection("users").document(userId).get().await()
        val entry = BlockedUser(
            userId = userId,
            handle = user.getString("handle") ?: "",
            nickname = user.getString("nickname") ?: "",
            profileImageUrl = user.getString("profileImage"),
            blockedAt = LocalDateTime.now()
        )
        db.collection("users").document(uid()).collection("blockedUsers").document(userId).set(entry.toMap()).await()
    }

    suspend fun hidePost(postId: String) {
        db.collection("users").document(uid()).collection("hiddenPosts").document(postId)
            .set(mapOf("postId" to postId, "hiddenAt" to Timestamp.now())).await()
    }

    /** Empty when nobody is signed in. */
    suspend fun getBlockedUserIds(): Set<String> {
        val uid = auth.currentUser?.uid ?: return emptySet()
        return db.collection("users").document(uid).collection("blockedUsers").get().await().documents.map { it.id }.toSet()
    }

    /** Empty when nobody is signed in. */
    suspend fun getHiddenPostIds(): Set<String> {
        val uid = auth.currentUser?.uid ?: return emptySet()
        return db.collection("users").document(uid).collection("hiddenPosts").get().await().documents.map { it.id }.toSet()
    }

    suspend fun updateMarketPost(
        postId: String,
        title: String,
        description: String,
        price: String,
        tradingLocation: String?,
        isFree: Boolean,
        acceptOffer: Boolean
    ) {
        db.collection("posts").document(postId).update(
            mapOf(
                "marketTitle" to title,
                "marketDescription" to description,
                "content" to description,
                "price" to price,
                "location" to tradingLocation,
                "free" to isFree,
                "acceptOffer" to acceptOffer
            )
        ).await()
    }

    /**
     * One call for every post writer: the story writers pass content/files/isStory/hashtags, the
     * market writer adds the trading and market fields, the general writer passes
     * text/docs/isPublic/additionalTags/marketCategory/marketPrice. The body is [CreatePostAction].
     */
    suspend fun createPost(
        context: Context,
        content: String = "",
        images: List<Uri> = emptyList(),
        videos: List<Uri> = emptyList(),
        audios: List<Uri> = emptyList(),
        files: List<Uri> = emptyList(),
        isStory: Boolean = true,
        hashtags: List<String> = emptyList(),
        category: String = "story",
        tradingLocation: String? = null,
        tradingLat: Double? = null,
        tradingLng: Double? = null,
        writtenLocation: String? = null,
        price: String? = null,
        title: String? = null,
        description: String? = null,
        isFreeShare: Boolean = false,
        acceptOffer: Boolean = false,
        text: String = content,
        docs: List<Uri> = files,
        isPublic: Boolean = isStory,
        additionalTags: List<String> = hashtags,
        marketCategory: String? = null,
        marketPrice: String? = price
    ) {
        CreatePostAction(
            context = context,
            repository = this,
            category = marketCategory ?: category,
            content = text,
            isPublic = isPublic,
            hashtags = additionalTags,
            location = tradingLocation,
            locationLat = tradingLat,
            locationLng = tradingLng,
            userLocation = writtenLocation,
            price = marketPrice,
            marketTitle = title,
            marketDescription = description,
            isFree = isFreeShare,
            acceptOffer = acceptOffer,
            images = images,
            videos = videos,
            audios = audios,
            docs = docs
        )()
    }

    /**
     * Uploads each video (compressed, or the original when compression fails) as the audios and documents are,
     * with a JPEG thumbnail from its first frame; a video whose upload fails is left out, as images are.
     * Durations are the given ones (0 when missing).
     */
    suspend fun uploadVideosToCdn(
        videos: List<Uri>,
        postId: String,
        context: Context,
        videoDurations: List<Long>
    ): Triple<List<String>, List<String>, List<Long>> {
        val urls = mutableListOf<String>()
        val thumbs = mutableListOf<String>()
        val durations = mutableListOf<Long>()
        videos.forEachIndexed { i, uri ->
            val video = Uri.parse(videoUploadService.uploadVideo(uri))
            urls.add(uploadAll(listOf(video), postId, context, "video/mp4").singleOrNull() ?: return@forEachIndexed)
            durations.add(videoDurations.getOrNull(i) ?: 0L)
            val thumb = MediaUtils.createVideoThumbnail(context, uri)
            thumbs.add(
                if (thumb == null) "" else {
                    val file = File(context.cacheDir, "post_${postId}_video_${i}_thumb.jpg")
                    file.outputStream().use { thumb.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, it) }
                    val ref = storage.reference.child("posts").child(postId).child("video_${i}_thumb.jpg")
                    ref.putFile(Uri.fromFile(file)).await().storage.downloadUrl.await().toString().also { file.delete() }
                }
            )
        }
        return Triple(urls, thumbs, durations)
    }

    suspend fun uploadAudiosToCdn(audios: List<Uri>, postId: String, context: Context): List<String> =
        uploadAll(audios, postId, context, "audio/*")

    suspend fun uploadDocumentsToCdn(docs: List<Uri>, postId: String, context: Context): List<String> =
        uploadAll(docs, postId, context, "application/octet-stream")

    /** Failed uploads are left out of the result. */
    private suspend fun uploadAll(uris: List<Uri>, postId: String, context: Context, fallbackType: String): List<String> =
        uris.mapIndexedNotNull { i, uri ->
            val type = context.contentResolver.getType(uri) ?: fallbackType
            when (val result = cdnUploadService.uploadFile(uri, type, MediaContext(type = ContextType.POST, contextId = postId), i)) {
                is UploadResult.Success -> result.downloadUrl
                is UploadResult.Error -> null
            }
        }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
