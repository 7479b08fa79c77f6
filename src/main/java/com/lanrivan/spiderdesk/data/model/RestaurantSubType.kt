/*
 * Restaurant kinds, each pairing a Korean display label with a value string that matches the
 * constant's own name.
 */
package com.lanrivan.spiderdesk.data.model

enum class RestaurantSubType(val displayName: String, val value: String) {
    KOREAN("한식", "KOREAN"),
    JAPANESE("일식", "JAPANESE"),
    CHINESE("중식", "CHINESE"),
    WESTERN("양식", "WESTERN"),
    ASIAN("아시아 요리", "ASIAN"),
    FAST_FOOD("패스트푸드", "FAST_FOOD"),
    CAFE("카페", "CAFE"),
    BAR("바/펜", "BAR"),
    BUFFET("뷔페", "BUFFET"),
    STREET_FOOD("길거리 음식", "STREET_FOOD")
}
