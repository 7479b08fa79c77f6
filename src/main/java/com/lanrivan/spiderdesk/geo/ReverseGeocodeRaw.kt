package com.lanrivan.spiderdesk.geo

/**
 * Raw reverse-geocode fields.
 */
data class ReverseGeocodeRaw(
    val formattedAddress: String?,
    val countryCode: String?,
    val admin1: String?,             // first-level administrative area
    val admin2: String?,             // second-level administrative area
    val locality: String?,
    val sublocality: String?,
    val route: String?,
    val streetNumber: String?,
    val postalCode: String?
)
