package com.lanrivan.spiderdesk.feature.location

/**
 * 장소 검색 자동완성 결과
 */
data class PlacePrediction(
    val placeId: String,
    val name: String,
    val address: String,
    val latitude: Double?, // 위도 (없을 수 있음)
    val longitude: Double?, // 경도 (없을 수 있음)
)
