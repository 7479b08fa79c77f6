/*
 * Carries a position with its accuracy and timestamp; the address, place name and image URLs are
 * optional.
 */
package com.lanrivan.spiderdesk.feature.chat

data class LocationData(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val address: String? = null,
    val placeName: String? = null,
    val timestamp: Long,
    val mapImageUrl: String? = null,
    val thumbnailUrl: String? = null
)
