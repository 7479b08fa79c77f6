/*
 * Converts a stored post record into the UI Post model in two ways: toUi uses the record's fields
 * plus an optional name and country from the caller, while toUiWithProfile first loads the
 * author's profile through PostRepository and prefers its values. Both take createdAt, falling
 * back to timePosted, and format it with TimeAgo in the style chosen by useSystemFormat. Null
 * counts become 0, null likedByMe becomes false and null content becomes an empty string. A map
 * point is built only when both coordinates are present.
 */
package com.lanrivan.spiderdesk.feature.post

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.lanrivan.spiderdesk.core.TimeAgo
import com.lanrivan.spiderdesk.data.PostEntity
import com.lanrivan.spiderdesk.data.PostRepository

/**
 * The author name is chosen from the authorName argument first, then the record's handler, then
 * the record's own authorName, and finally "Unknown".
 */
fun PostEntity.toUi(
    authorName: String? = null,
    country: String? = null,
    useSystemFormat: Boolean = false
): Post {
    // When both createdAt and timePosted are null, timeLabel stays null.
    val formattedTime = (createdAt ?: timePosted)?.let {
        with(TimeAgo) { if (useSystemFormat) it.timeAgo() else it.relativeTimeLabel() }
    }

    // Here the handle is passed through unchanged, without an "@" prefix, and interestedCountries
    // is always empty.
    return Post(
        id = id,
        authorId = userId,
        authorName = authorName ?: handler ?: this.authorName ?: "Unknown",
        authorHandle = handler,
        authorPhotoUrl = authorPhotoUrl,
        timeLabel = formattedTime,
        country = country,
        interestedCountries = emptyList(),
        content = content ?: "",
        imageUrls = imageUrls,
        imageThumbUrls = imageThumbUrls,
        videoUrls = videoUrls,
        videoThumbUrls = videoThumbUrls,
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        viewCount = viewCount ?: 0,
        likeCount = likeCount ?: 0,
        commentCount = commentCount ?: 0,
        likedByMe = likedByMe ?: false,
        isPublic = isPublic,
        hashtags = hashtags,
        type = type,
        price = price,
        location = location,
        locationLatLng = if (locationLat != null && locationLng != null) 
            LatLng(locationLat, locationLng) else null,
        userLocation = userLocation,
        marketTitle = marketTitle,
        marketDescription = marketDescription,
        isFree = isFree,
        acceptOffer = acceptOffer,
        tradeStatus = tradeStatus,
        lastBumpedAt = lastBumpedAt
    )
}

suspend fun PostEntity.toUiWithProfile(
    postRepository: PostRepository,
    useSystemFormat: Boolean = false
): Post {
    // Each call makes one repository lookup. A null profile makes the code fall back to the
    // record's own fields and leaves country null.
    val userProfile = postRepository.getUserProfile(userId)
    Log.d("PostModels", "toUiWithProfile - userId: $userId, userProfile country: ${userProfile?.country}")
    
    val formattedTime = (createdAt ?: timePosted)?.let {
        with(TimeAgo) { if (useSystemFormat) it.timeAgo() else it.relativeTimeLabel() }
    }

    // The profile handle wins over handler, and either gets "@" prepended if it lacks one, so
    // "ana" becomes "@ana" and "@ana" stays as it is.
    return Post(
        id = id,
        authorId = userId,
        authorName = userProfile?.nickname ?: handler ?: authorName ?: "Unknown",
        authorHandle = userProfile?.handle?.let { if (it.startsWith("@")) it else "@$it" } ?: handler?.let { if (it.startsWith("@")) it else "@$it" },
        authorPhotoUrl = userProfile?.profileImage ?: authorPhotoUrl,
        timeLabel = formattedTime,
        country = userProfile?.country,
        interestedCountries = userProfile?.interestedCountries ?: emptyList(),
        content = content ?: "",
        imageUrls = imageUrls,
        imageThumbUrls = imageThumbUrls,
        videoUrls = videoUrls,
        videoThumbUrls = videoThumbUrls,
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        viewCount = viewCount ?: 0,
        likeCount = likeCount ?: 0,
        commentCount = commentCount ?: 0,
        likedByMe = likedByMe ?: false,
        isPublic = isPublic,
        hashtags = hashtags,
        type = type,
        price = price,
        location = location,
        locationLatLng = if (locationLat != null && locationLng != null) 
            LatLng(locationLat.toDouble(), locationLng.toDouble()) else null,
        userLocation = userLocation,
        marketTitle = marketTitle,
        marketDescription = marketDescription,
        isFree = isFree,
        acceptOffer = acceptOffer,
        tradeStatus = tradeStatus,
        lastBumpedAt = lastBumpedAt
    )
}
