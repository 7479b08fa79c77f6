/*
 * Converts user profiles between the domain UserProfileData and the Room row CachedUserProfile,
 * storing Firebase Timestamps as whole epoch seconds.
 */
@file:JvmName("CachedUserProfileKt")

package com.lanrivan.spiderdesk.data.local.entities

import com.google.firebase.Timestamp
import com.lanrivan.spiderdesk.data.UserProfileData

fun UserProfileData.toCached(): CachedUserProfile {
    // A null timestamp is stored as 0 and nanoseconds are dropped, so Timestamp(1700000000,
    // 500000000) is saved as 1700000000.
    return CachedUserProfile(
        uid = uid,
        nickname = nickname,
        handle = handle,
        email = email,
        profileImage = profileImage,
        bio = bio,
        country = country,
        followers = followers,
        following = following,
        postCount = postCount,
        isVerified = isVerified,
        createdAt = createdAt?.seconds ?: 0L,
        updatedAt = updatedAt?.seconds ?: 0L
    )
}

fun CachedUserProfile.toDomain(): UserProfileData {
    // Any stored value of 0 or below reads back as null, and restored Timestamps always carry zero
    // nanoseconds.
    return UserProfileData(
        uid = uid,
        nickname = nickname,
        handle = handle,
        email = email,
        profileImage = profileImage,
        bio = bio,
        country = country,
        followers = followers,
        following = following,
        postCount = postCount,
        isVerified = isVerified,
        createdAt = if (createdAt > 0) Timestamp(createdAt, 0) else null,
        updatedAt = if (updatedAt > 0) Timestamp(updatedAt, 0) else null
    )
}
