/*
 * Turns a raw Firestore document map into a UserProfileData.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.Timestamp

/**
 * Numbers are read through Number, so Long and Double values both convert. Missing timestamps
 * become the current time. Fields not read here, such as interestedCountries, isVerified and the
 * moderation state, keep their defaults.
 */
fun Map<String, Any>.toUserProfileData() = UserProfileData(
    uid = get("uid") as? String ?: "",
    nickname = get("nickname") as? String ?: "",
    handle = get("handle") as? String ?: "",
    email = get("email") as? String ?: "",
    profileImage = get("profileImage") as? String,
    bio = get("bio") as? String,
    country = get("country") as? String,
    followers = (get("followers") as? Number)?.toInt() ?: 0,
    following = (get("following") as? Number)?.toInt() ?: 0,
    postCount = (get("postCount") as? Number)?.toInt() ?: 0,
    createdAt = get("createdAt") as? Timestamp ?: Timestamp.now(),
    updatedAt = get("updatedAt") as? Timestamp ?: Timestamp.now()
)
