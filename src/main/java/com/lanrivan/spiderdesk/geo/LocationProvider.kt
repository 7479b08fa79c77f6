package com.lanrivan.spiderdesk.geo

/**
 * Default timeout 8_000 is milliseconds, eight seconds; the pair's first value is latitude.
 */
interface LocationProvider {
    /**
     * Current location as a latitude/longitude pair, or null if it is unavailable.
     */
    suspend fun getCurrentLatLng(timeoutMs: Long = 8_000L): Pair<Double, Double>?
}

private const val TAG = "GeoLog"
