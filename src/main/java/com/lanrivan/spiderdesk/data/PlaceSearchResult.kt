/*
 * Holds one place suggestion or resolved place, with an optional address.
 */
package com.lanrivan.spiderdesk.data

data class PlaceSearchResult(
    val placeId: String,
    val primaryText: String,
    val secondaryText: String,
    val fullAddress: String? = null
)
