package com.lanrivan.spiderdesk.feature.location

import com.google.android.gms.maps.model.LatLng

/**
 * 장소 위치 정보
 */
data class PlaceInfo(
    val id: String,
    val name: String,
    val address: String,
    val location: LatLng,
    val type: PlaceType,
)
