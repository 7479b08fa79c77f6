package com.lanrivan.spiderdesk.feature.location

/**
 * 장소 정보 결과
 */
data class PlaceResult(
    val placeId: String,
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
)
