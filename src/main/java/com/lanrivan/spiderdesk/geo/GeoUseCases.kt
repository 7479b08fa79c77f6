/*
 * Turns either the device's current location or caller-given coordinates into region data, passing
 * them through LocationProvider, then GeocoderClient.reverse, then AddressMasker.toRegion2. A null
 * at the location or geocoding step makes the method return null right away. The payload methods
 * build the same nested map of region fields and coordinates.
 */
package com.lanrivan.spiderdesk.geo

import android.util.Log

private const val TAG = "GeoLog"

class GeoUseCases(
    private val locationProvider: LocationProvider,
    private val geocoder: GeocoderClient
) {
    // 1) 현재 위치 → 마스킹된 주소 라벨
    suspend fun getMaskedAddress(uiLanguage: String = "en"): String? {
        // A null location returns null before any geocoding request is made.
        val (lat, lng) = locationProvider.getCurrentLatLng() ?: return null
        val raw = geocoder.reverse(lat, lng, uiLanguage) ?: return null
        // Only the region's display label comes back, so the coordinates and the other region
        // fields are not part of this result.
        return AddressMasker.toRegion2(raw, uiLanguage).displayLabel
    }

    // 2) 현재 위치 → region/geo payload
    suspend fun getRegion2Payload(uiLanguage: String = "en"): Map<String, Any?>? {
        Log.d(TAG, "getRegion2Payload(lang=$uiLanguage) start")

        // Unlike getMaskedAddress, this path logs each stage, so a null result can be traced to
        // either a missing location or a missing geocode result.
        val loc = locationProvider.getCurrentLatLng()
        Log.d(TAG, "location=$loc")
        if (loc == null) {
            Log.w(TAG, "no location")
            return null
        }
        val (lat, lng) = loc

        val raw = geocoder.reverse(lat, lng, uiLanguage)
        Log.d(TAG, "geocode raw=$raw")
        if (raw == null) {
            Log.w(TAG, "no geocode result")
            return null
        }

        val region = AddressMasker.toRegion2(raw, uiLanguage)
        Log.i(TAG, "region=${region.displayLabel} cc=${region.countryCode}")
        // Map<String, Any?> lets the region fields go into the map exactly as the region holds
        // them, next to the coordinates that were geocoded.
        return mapOf(
            "region" to mapOf(
                "countryCode" to region.countryCode,
                "level1" to region.level1,
                "level2" to region.level2,
                "displayLabel" to region.displayLabel
            ),
            "geo" to mapOf(
                "lat" to lat,
                "lng" to lng
            )
        )
    }

    // 3) 특정 좌표 → region/geo payload
    suspend fun getRegion2PayloadFor(lat: Double, lng: Double, uiLanguage: String = "en"): Map<String, Any?>? {
        // Skips the location lookup and echoes the caller's coordinates under geo, so the payload
        // has the same shape as getRegion2Payload's.
        Log.d(TAG, "getRegion2PayloadFor($lat,$lng, lang=$uiLanguage)")
        val raw = geocoder.reverse(lat, lng, uiLanguage)
        Log.d(TAG, "geocode raw=$raw")
        if (raw == null) {
            Log.w(TAG, "no geocode result(for)")
            return null
        }

        val region = AddressMasker.toRegion2(raw, uiLanguage)
        Log.i(TAG, "region(for)=${region.displayLabel} cc=${region.countryCode}")
        return mapOf(
            "region" to mapOf(
                "countryCode" to region.countryCode,
                "level1" to region.level1,
                "level2" to region.level2,
                "displayLabel" to region.displayLabel
            ),
            "geo" to mapOf(
                "lat" to lat,
                "lng" to lng
            )
        )
    }
}
