package com.lanrivan.spiderdesk.media

/**
 * 위치 데이터
 */
data class LocationData(
    val latitude: Double,
    val longitude: Double,
    val placeName: String? = null,
    val address: String? = null,
    val accuracy: Float? = null,
    val timestamp: Long = System.currentTimeMillis()
)
