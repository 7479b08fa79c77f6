package com.lanrivan.spiderdesk.feature.post

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.lanrivan.spiderdesk.core.TimeAgo
import com.lanrivan.spiderdesk.data.PostEntity
import com.lanrivan.spiderdesk.data.PostRepository

/**
 * Builds a Post from the entity alone. Country comes only from the argument, interestedCountries
 * is always empty, and the handle is used as stored, with no "@" added.
 */
fun PostEntity.toUi(
    authorName: String? = null,
    country: String? = null,
    useSystemFormat: Boolean = false
): Post {
    // createdAt wins over timePosted. If both are null, time stays null.
    val formattedTime = (createdAt ?: timePosted)?.let {
        if (useSystemFormat) TimeAgo.timeAgo(it) else TimeAgo.relativeTimeLabel(it)
    }

    // authorName here is the parameter, so `this.authorName` is needed to reach the entity field
    // as the third name fallback. Null counts become 0, and coordinates are set only when both lat
    // and lng exist.
    return Post(
        id = id,
        userId = userId,
        userName = authorName ?: handler ?: this.authorName ?: "Unknown",
        userHandle = handler,
        userProfileImage = authorPhotoUrl,
        time = formattedTime,
        country = country,
        interestedCountries = emptyList(),
        body = content ?: "",
        imageUrls = imageUrls,
        imageThumbUrls = imageThumbUrls,
        videoUrls = videoUrls,
        videoThumbUrls = videoThumbUrls,
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        views = viewCount ?: 0,
        likes = likeCount ?: 0,
        comments = commentCount ?: 0,
        likedByMe = likedByMe ?: false,
        isPublic = isPublic,
        hashtags = hashtags,
        type = type,
        price = price,
        location = location,
        locationCoords = if (locationLat != null && locationLng != null) 
            LatLng(locationLat, locationLng) else null,
        userLocation = userLocation,
        marketTitle = marketTitle,
        marketDescription = marketDescription,
        isForSale = isFree,
        priceRange = acceptOffer,
        tradeStatus = tradeStatus,
        lastBumpedAt = lastBumpedAt
    )
}

/**
 * Profile fields override entity fields. A null profile falls back to the entity fields and leaves
 * country null.
 */
suspend fun PostEntity.toUiWithProfile(
    postRepository: PostRepository,
    useSystemFormat: Boolean = false
): Post {
    val userProfile = postRepository.getUserProfile(userId)
    Log.d("PostModels", "toUiWithProfile - userId: $userId, userProfile country: ${userProfile?.country}")
    
    val formattedTime = (createdAt ?: timePosted)?.let {
        if (useSystemFormat) TimeAgo.timeAgo(it) else TimeAgo.relativeTimeLabel(it)
    }

    // Both handle sources get one leading "@", so "spider" becomes "@spider" while "@spider" stays
    // unchanged.
    return Post(
        id = id,
        userId = userId,
        userName = userProfile?.nickname ?: handler ?: authorName ?: "Unknown",
        userHandle = userProfile?.handle?.let { if (it.startsWith("@")) it else "@$it" } ?: handler?.let { if (it.startsWith("@")) it else "@$it" },
        userProfileImage = userProfile?.profileImage ?: authorPhotoUrl,
        time = formattedTime,
        country = userProfile?.country,
        interestedCountries = userProfile?.interestedCountries ?: emptyList(),
        body = content ?: "",
        imageUrls = imageUrls,
        imageThumbUrls = imageThumbUrls,
        videoUrls = videoUrls,
        videoThumbUrls = videoThumbUrls,
        videoDurations = videoDurations,
        audioUrls = audioUrls,
        docUrls = docUrls,
        views = viewCount ?: 0,
        likes = likeCount ?: 0,
        comments = commentCount ?: 0,
        likedByMe = likedByMe ?: false,
        isPublic = isPublic,
        hashtags = hashtags,
        type = type,
        price = price,
        location = location,
        locationCoords = if (locationLat != null && locationLng != null) 
            LatLng(locationLat.toDouble(), locationLng.toDouble()) else null,
        userLocation = userLocation,
        marketTitle = marketTitle,
        marketDescription = marketDescription,
        isForSale = isFree,
        priceRange = acceptOffer,
        tradeStatus = tradeStatus,
        lastBumpedAt = lastBumpedAt
    )
}
