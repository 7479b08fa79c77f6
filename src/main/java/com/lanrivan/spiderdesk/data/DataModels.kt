/*
 * Converts user profile data in both directions between a loosely typed string-keyed map, whose
 * time values are Firebase Timestamps, and the UserProfileData model, including the moderation
 * fields. Reading tolerates missing or mistyped keys by falling back to defaults. Writing adds a
 * derived handleLower key that reading ignores.
 */
package com.lanrivan.spiderdesk.data

/**
 * Map → 모델 (처벌 필드 포함)
 */
fun Map<String, Any?>.toUserProfileData(): UserProfileData {
    // Each value goes through a safe cast, so a missing key or a wrong type gives an empty string,
    // false, zero, an empty list or null instead of throwing. Counters are expected as Long, the
    // type Firestore returns for integers, and are then narrowed to Int. A stored 12 yields 12,
    // while a value that arrives as Int or Double falls back to 0.
    return UserProfileData(
        uid = this["uid"] as? String ?: "",
        nickname = this["nickname"] as? String ?: "",
        handle = this["handle"] as? String ?: "",
        email = this["email"] as? String ?: "",
        profileImage = this["profileImage"] as? String,
        bio = this["bio"] as? String,
        country = this["country"] as? String,
        interestedCountries = this["interestedCountries"] as? List<String> ?: emptyList(),
        followers = (this["followers"] as? Long)?.toInt() ?: 0,
        following = (this["following"] as? Long)?.toInt() ?: 0,
        postCount = (this["postCount"] as? Long)?.toInt() ?: 0,
        isVerified = this["isVerified"] as? Boolean ?: false,
        createdAt = this["createdAt"] as? com.google.firebase.Timestamp,
        updatedAt = this["updatedAt"] as? com.google.firebase.Timestamp,
        warningCount = (this["warningCount"] as? Long)?.toInt() ?: 0,
        lastWarningAt = this["lastWarningAt"] as? com.google.firebase.Timestamp,
        appSuspended = this["appSuspended"] as? Boolean ?: false,
        appSuspendedUntil = this["appSuspendedUntil"] as? com.google.firebase.Timestamp,
        suspensionCount = (this["suspensionCount"] as? Long)?.toInt() ?: 0,
        appBanned = this["appBanned"] as? Boolean ?: false,
        appBannedAt = this["appBannedAt"] as? com.google.firebase.Timestamp,
        appBannedReason = this["appBannedReason"] as? String
    )
}

// 모델 → Map (처벌 필드 포함)
fun UserProfileData.toMap(): Map<String, Any?> {
    // handleLower stores the lowercased handle next to the original, so "SpiderFan" is also
    // written as "spiderfan".
    return mapOf(
        "uid" to uid,
        "nickname" to nickname,
        "handle" to handle,
        "handleLower" to handle.lowercase(),
        "email" to email,
        "profileImage" to profileImage,
        "bio" to bio,
        "country" to country,
        "interestedCountries" to interestedCountries,
        "followers" to followers,
        "following" to following,
        "postCount" to postCount,
        "isVerified" to isVerified,
        "createdAt" to createdAt,
        "updatedAt" to updatedAt,
        "warningCount" to warningCount,
        "lastWarningAt" to lastWarningAt,
        "appSuspended" to appSuspended,
        "appSuspendedUntil" to appSuspendedUntil,
        "appBanned" to appBanned,
        "appBannedAt" to appBannedAt,
        "appBannedReason" to appBannedReason
    )
}
