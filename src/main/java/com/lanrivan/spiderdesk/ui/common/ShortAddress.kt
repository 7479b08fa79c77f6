package com.lanrivan.spiderdesk.ui.common

/**
 * Result of [resolveShortAddressFromCurrentLocation]: a short address (or "lat, lng") and the
 * coordinates it came from.
 */
data class ShortAddress(
    val address: String,
    val latitude: Double,
    val longitude: Double,
)
