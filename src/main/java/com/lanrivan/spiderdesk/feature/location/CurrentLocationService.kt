package com.lanrivan.spiderdesk.feature.location

import com.lanrivan.spiderdesk.feature.chat.LocationData
import com.lanrivan.spiderdesk.feature.chat.LocationSharingManager

/**
 * The device's current location for a chat message, from the fused location provider through
 * [LocationSharingManager], with its address and a static map image URL.
 */
class CurrentLocationService(
    private val locationManager: LocationSharingManager
) {
    /** Null without location permission or when no fix is available. */
    suspend fun getCurrentLocation(): LocationData? {
        val location = locationManager.getCurrentLocation() ?: return null
        return if (location.mapImageUrl != null) location
        else location.copy(mapImageUrl = locationManager.getStaticMapUrl(location.latitude, location.longitude))
    }
}
