/*
 * Describes the details of one tour place, from its booking contacts and opening hours to its
 * features, languages and social links, as a Kotlin data class whose properties carry Firestore
 * @PropertyName annotations. Every constructor parameter has a default, so Kotlin also generates
 * the no-argument constructor that Firestore's toObject needs when it builds an instance from a
 * document. Any key absent from a stored document keeps its default here.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.firestore.PropertyName

/**
 * priceRange is the only nullable property; the other properties fall back to empty text, empty
 * lists or maps, zero, false or RESTAURANT. Two strings have Korean defaults instead of empty
 * ones: seasonality reads open year-round and ageRestriction reads all ages, so a tour with
 * neither key stored shows those as set values.
 */
data class TourData(
    @PropertyName("tourType")
    val tourType: TourType = TourType.RESTAURANT,
    
    @PropertyName("priceRange")
    val priceRange: PriceRange? = null,
    
    @PropertyName("rating")
    val rating: Float = 0f, // 평점
    
    @PropertyName("reviewCount")
    val reviewCount: Int = 0, // 리뷰 개수
    
    @PropertyName("openingHours")
    val openingHours: String = "", // 운영시간
    
    @PropertyName("closedDays")
    val closedDays: List<String> = emptyList(), // 휴무일
    
    @PropertyName("bookingRequired")
    val bookingRequired: Boolean = false, // 예약 필수 여부
    
    @PropertyName("bookingUrl")
    val bookingUrl: String = "", // 예약 URL
    
    @PropertyName("bookingPhone")
    val bookingPhone: String = "", // 예약 전화번호
    
    @PropertyName("features")
    val features: List<String> = emptyList(), // 특징
    
    @PropertyName("amenities")
    val amenities: List<String> = emptyList(), // 편의시설
    
    @PropertyName("seasonality")
    val seasonality: String = "연중무휴", // 계절성
    
    @PropertyName("capacity")
    val capacity: Int = 0, // 수용 인원
    
    @PropertyName("ageRestriction")
    val ageRestriction: String = "전연령", // 연령 제한
    
    @PropertyName("dresscode")
    val dresscode: String = "", // 드레스코드
    
    @PropertyName("languages")
    val languages: List<String> = emptyList(), // 지원 언어
    
    @PropertyName("accessibility")
    val accessibility: List<String> = emptyList(), // 접근성
    
    @PropertyName("cancellationPolicy")
    val cancellationPolicy: String = "", // 취소 정책
    
    @PropertyName("specialOffers")
    val specialOffers: List<String> = emptyList(), // 특가 정보
    
    @PropertyName("nearbyTransport")
    val nearbyTransport: String = "", // 근처 교통편
    
    @PropertyName("website")
    val website: String = "", // 웹사이트 URL
    
    @PropertyName("socialMedia")
    val socialMedia: Map<String, String> = emptyMap() // 소셜미디어 계정들
)
