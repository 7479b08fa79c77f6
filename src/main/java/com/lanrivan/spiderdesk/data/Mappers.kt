/*
 * Converts a Firestore document into a PostEntity, filling absent fields with defaults or null.
 * Two private helpers read list fields and drop elements of the wrong type, and toPostEntity uses
 * them for each list field.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Yields an empty list when the field is missing or not a list; non-string elements are skipped,
 * so ["a", 3] gives ["a"].
 */
private fun DocumentSnapshot.readStringList(key: String): List<String> {
    return (get(key) as? List<*>)?.mapNotNull { it as? String } ?: emptyList()
}

/**
 * Numbers and numeric strings both count: [5, "7", "x", 2.9] gives [5, 7, 2], as toLong truncates
 * 2.9 and "x" fails to parse.
 */
private fun DocumentSnapshot.readLongList(key: String): List<Long> {
    return (get(key) as? List<*>)?.mapNotNull { value ->
        when (value) {
            is Number -> value.toLong()
            is String -> value.toLongOrNull()
            else -> null
        }
    } ?: emptyList()
}

/**
 * Counters are read as Long and narrowed with toInt, so values past Int range do not keep their
 * value.
 */
fun DocumentSnapshot.toPostEntity(): PostEntity {
    // Flags try the short key, then the is-prefixed key, then a default: only isPublic=false gives
    // false, neither gives true.
    return PostEntity(
        id = id,
        userId = getString("userId").orEmpty(),
        handler = getString("handler"),
        authorName = getString("authorName"),
        authorPhotoUrl = getString("authorPhotoUrl"),
        country = getString("country"),
        content = getString("content").orEmpty(),
        type = getString("type") ?: "story",
        isPublic = getBoolean("public") ?: getBoolean("isPublic") ?: true,
        hashtags = readStringList("hashtags"),
        category = getString("category"),
        subCategory = getString("subCategory"),
        startDate = getLong("startDate"),
        endDate = getLong("endDate"),
        location = getString("location"),
        locationLat = getDouble("locationLat").also { 
            // Logs the latitude, which is null when the field is absent.
            Log.d("Mappers", "📍 locationLat from Firestore: $it for doc $id")
        },
        locationLng = getDouble("locationLng").also { 
            // Same debug log for longitude.
            Log.d("Mappers", """📍 locationLng from Firestore: $it for doc $id""")
        },
        userLocation = getString("userLocation"),
        price = getString("price"),
        workDuration = getString("workDuration"),
        tourDuration = getString("tourDuration"),
        marketTitle = getString("marketTitle"),
        marketDescription = getString("marketDescription"),
        isFree = getBoolean("free") ?: getBoolean("isFree") ?: false,
        acceptOffer = getBoolean("acceptOffer") ?: true,
        tradeStatus = getString("tradeStatus") ?: "selling",
        lastBumpedAt = getLong("lastBumpedAt") ?: 0L,
        createdAt = getTimestamp("createdAt"),
        timePosted = getTimestamp("timePosted"),
        imageUrls = readStringList("imageUrls"),
        imageThumbUrls = readStringList("imageThumbUrls"),
        videoUrls = readStringList("videoUrls"),
        videoThumbUrls = readStringList("videoThumbUrls"),
        videoDurations = readLongList("videoDurations"),
        audioUrls = readStringList("audioUrls"),
        docUrls = readStringList("docUrls"),
        viewCount = getLong("viewCount")?.toInt(),
        likeCount = getLong("likeCount")?.toInt(),
        commentCount = getLong("commentCount")?.toInt(),
        likedByMe = getBoolean("likedByMe")
    )
}
