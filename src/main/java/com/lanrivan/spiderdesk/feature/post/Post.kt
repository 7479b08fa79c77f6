/*
 * Holds one feed post as an immutable value: author details, text, attached media URL lists,
 * engagement counts and optional trade listing fields, with a default for every field except id.
 */
package com.lanrivan.spiderdesk.feature.post

import com.google.android.gms.maps.model.LatLng

/**
 * After Java serialization, locationLatLng comes back null. Equality covers every property, so two
 * posts with the same id but likeCount 3 and 4 are unequal. interestedCountries defaults to empty
 * but may be null. Nothing checks that thumbnail or duration lists match their URL lists in
 * length.
 */
data class Post(
    val id: String,
    val authorId: String = "",
    val authorName: String = "Unknown",
    val authorHandle: String? = null,
    val authorPhotoUrl: String? = null,
    val timeLabel: String? = null,
    val country: String? = null,
    val interestedCountries: List<String>? = emptyList(),
    val content: String = "",
    val imageUrls: List<String> = emptyList(),
    val imageThumbUrls: List<String> = emptyList(),
    val videoUrls: List<String> = emptyList(),
    val videoThumbUrls: List<String> = emptyList(),
    val videoDurations: List<Long> = emptyList(),
    val audioUrls: List<String> = emptyList(),
    val docUrls: List<String> = emptyList(),
    val viewCount: Int = 0,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val likedByMe: Boolean = false,
    val isPublic: Boolean = true,
    val hashtags: List<String> = emptyList(),
    val type: String = "story",
    // Trade listing fields
    val price: String? = null,
    val location: String? = null,
    @Transient val locationLatLng: LatLng? = null, // not Serializable; the edit form sends no coordinates
    val userLocation: String? = null,
    val marketTitle: String? = null,
    val marketDescription: String? = null,
    val isFree: Boolean = false,
    val acceptOffer: Boolean = true,
    val tradeStatus: String = "selling",
    val lastBumpedAt: Long = 0L
) : java.io.Serializable // so the detail screen can hand it to the edit form on the back stack
