/*
 * Holds one post document as it is read from and written to Firestore, with ordinary post, market,
 * schedule, location and media fields in one flat shape. Every property has a default, so a
 * document that lacks a field still maps: empty strings, empty lists, null or the shown values
 * such as type "post" and tradeStatus "selling" fill the gap.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * Firestore's object mapping needs. The PropertyName annotations on both getter and setter pin
 * isPublic and isFree to the stored keys "public" and "free" for reads and writes alike. Those two
 * are var while the rest are val. The counts and likedByMe are nullable, so null stands apart from
 * zero or false.
 */
data class PostEntity(
    val id: String = "",
    val userId: String = "",
    val handler: String? = null,
    val authorName: String? = null,
    val authorPhotoUrl: String? = null,
    val country: String? = null,
    val content: String = "",
    val type: String = "post",
    @get:PropertyName("public")
    @set:PropertyName("public")
    var isPublic: Boolean = true,
    val hashtags: List<String> = emptyList(),
    val category: String? = null,
    val subCategory: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val location: String? = null,
    val locationLat: Double? = null,
    val locationLng: Double? = null,
    val userLocation: String? = null,
    val price: String? = null,
    val workDuration: String? = null,
    val tourDuration: String? = null,
    val marketTitle: String? = null,
    val marketDescription: String? = null,
    @get:PropertyName("free")
    @set:PropertyName("free")
    var isFree: Boolean = false,
    val acceptOffer: Boolean = true,
    val tradeStatus: String = "selling",
    val lastBumpedAt: Long = 0L,
    val createdAt: Timestamp? = null,
    val timePosted: Timestamp? = null,
    val imageUrls: List<String> = emptyList(),
    val imageThumbUrls: List<String> = emptyList(),  // 이미지 썸네일 URL
    val videoUrls: List<String> = emptyList(),       // 동영상 URL
    val videoThumbUrls: List<String> = emptyList(),  // 동영상 썸네일 URL
    val videoDurations: List<Long> = emptyList(),    // 동영상 길이
    val audioUrls: List<String> = emptyList(),       // 오디오 첨부 URL
    val docUrls: List<String> = emptyList(),         // 문서 첨부 URL
    val viewCount: Int? = null,
    val likeCount: Int? = null,
    val commentCount: Int? = null,
    val likedByMe: Boolean? = null,
    val isDeleted: Boolean = false,  // 삭제 플래그
    val isHidden: Boolean = false    // 숨김 플래그
)
