/*
 * Reverse-geocoding contract GeoUseCases calls; null means no usable result.
 */
package com.lanrivan.spiderdesk.geo

interface GeocoderClient {
    suspend fun reverse(lat: Double, lng: Double, language: String = "en"): ReverseGeocodeRaw?
}
