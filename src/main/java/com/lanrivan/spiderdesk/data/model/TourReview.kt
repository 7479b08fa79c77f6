/*
 * Holds one user's review as a Firestore-mapped data class; defaults on every parameter give
 * Firestore the no-argument constructor it needs.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.firestore.PropertyName

/**
 * visitDate is free text while createdAt is a Long number, so the two dates are stored in
 * different forms.
 */
data class TourReview(
    @PropertyName("reviewId")
    val reviewId: String = "",
    
    @PropertyName("userId")
    val userId: String = "",
    
    @PropertyName("userName")
    val userName: String = "",
    
    @PropertyName("rating")
    val rating: Float = 0f, // 별점
    
    @PropertyName("comment")
    val comment: String = "", // 리뷰 내용
    
    @PropertyName("images")
    val images: List<String> = emptyList(), // 리뷰 사진들
    
    @PropertyName("visitDate")
    val visitDate: String = "", // 방문일자
    
    @PropertyName("createdAt")
    val createdAt: Long = 0L, // 작성일시
    
    @PropertyName("helpful")
    val helpful: Int = 0 // 도움됨 투표 수
)
