/*
 * Lists the place categories; PlaceInfo carries one as its type.
 */
package com.lanrivan.spiderdesk.feature.location

/**
 * 장소 타입
 */
enum class PlaceType {
    CURRENT_LOCATION,
    RESTAURANT,
    CAFE,
    SHOPPING,
    HOSPITAL,
    SCHOOL,
    PARK,
    OTHER,
}
