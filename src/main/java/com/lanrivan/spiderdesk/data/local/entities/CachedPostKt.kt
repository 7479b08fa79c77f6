/*
 * Maps posts from the remote PostEntity shape to the Room CachedPost row, and from that row to the
 * lighter PostPreview used for display. toCached copies the fields across, converts the Firebase
 * Timestamp to epoch milliseconds and stamps cachedAt with the current time. toPreview truncates
 * the content, reduces the media lists to counts and first thumbnails, and replaces null counters
 * with concrete defaults. Time precision is whole seconds on both legs.
 */
package com.lanrivan.spiderdesk.data.local.entities

import com.google.firebase.Timestamp
import com.lanrivan.spiderdesk.data.PostEntity
import com.lanrivan.spiderdesk.feature.post.PostPreview

// Convert PostEntity to CachedPost
fun PostEntity.toCached(): CachedPost {
    // Only the seconds part is kept, so the nanoseconds are lost: 12 seconds with 900000000 nanos
    // becomes 12000 ms.
    return CachedPost(
        id = id,
        userId = userId,
        handler = handler,
        authorName = authorName,
        authorPhotoUrl = authorPhotoUrl,
        country = country,
        content = content,
        isPublic = isPublic,
        hashtags = hashtags,
        category = category,
        timePosted = timePosted?.seconds?.times(1000), // Convert Firebase Timestamp to milliseconds
        imageUrls = imageUrls,
        imageThumbUrls = imageThumbUrls,
        videoUrls = videoUrls,
        videoThumbUrls = videoThumbUrls,
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        likeCount = likeCount,
        commentCount = commentCount,
        viewCount = viewCount,
        likedByMe = likedByMe,
        cachedAt = System.currentTimeMillis()
    )
}

// Convert CachedPost to PostPreview
fun CachedPost.toPreview(): PostPreview {
    // Cuts at 100 chars and adds an ellipsis, so a preview is at most 103 chars. Exactly 100 chars
    // stays whole with hasMoreContent false.
    val previewContent = if (content.length > 100) {
        content.take(100) + "..."
    } else {
        content
    }
    
    // Milliseconds go back to seconds by integer division with zero nanos, so 12999 ms becomes
    // Timestamp(12, 0). Counts come from the full URL lists and not the thumbnail lists.
    return PostPreview(
        id = id,
        userId = userId,
        handler = handler,
        authorName = authorName,
        authorPhotoUrl = authorPhotoUrl,
        country = country,
        contentPreview = previewContent,
        hasMoreContent = content.length > 100,
        isPublic = isPublic,
        hashtags = hashtags,
        category = category,
        timePosted = timePosted?.let { Timestamp(it / 1000, 0) },
        firstImageThumbUrl = imageThumbUrls.firstOrNull(),
        imageCount = imageUrls.size,
        firstVideoThumbUrl = videoThumbUrls.firstOrNull(),
        videoCount = videoUrls.size,
        firstVideoDuration = videoDurations.firstOrNull(),
        audioCount = audioUrls.size,
        docCount = docUrls.size,
        likeCount = likeCount ?: 0,
        commentCount = commentCount ?: 0,
        viewCount = viewCount ?: 0,
        likedByMe = likedByMe ?: false
    )
}
