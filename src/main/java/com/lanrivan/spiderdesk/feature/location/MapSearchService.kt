package com.lanrivan.spiderdesk.feature.location

import com.lanrivan.spiderdesk.feature.chat.LocationData
import com.lanrivan.spiderdesk.feature.chat.LocationSharingManager

/**
 * Place search for the place-search screen: finds places by name or address through
 * [LocationSharingManager] (the platform geocoder) and turns a chosen place into the location a
 * chat message carries.
 */
class MapSearchService(
    private val locationManager: LocationSharingManager
) {
    /** Places matching the query; empty for a blank query. The place id is "latitude,longitude". */
    suspend fun searchPlaces(query: String): List<PlaceResult> {
        if (query.isBlank()) return emptyList()
        return locationManager.searchLocation(query).map { found ->
            PlaceResult(
                placeId = "${found.latitude},${found.longitude}",
                name = found.placeName ?: found.address ?: query,
                address = found.address ?: "",
                latitude = found.latitude,
                longitude = found.longitude
            )
        }
    }

    /** The location to send for a chosen place, with its static map image. */
    fun toLocationData(place: PlaceResult): LocationData = LocationData(
        latitude = place.latitude,
        longitude = place.longitude,
        accuracy = 0f,
        address = place.address,
        placeName = place.name,
        timestamp = System.currentTimeMillis(),
        mapImageUrl = locationManager.getStaticMapUrl(place.latitude, place.longitude)
    )
}
