/*
 * Defines ten tour categories, each pairing a Korean display label with a value string that
 * matches the constant's own name exactly.
 */
package com.lanrivan.spiderdesk.data.model

/**
 * 투어 카테고리 타입
 */
enum class TourType(val displayName: String, val value: String) {
    RESTAURANT("음식점/카페", "RESTAURANT"),
    HOTEL("숙박", "HOTEL"),
    ACTIVITY("액티비티", "ACTIVITY"),
    CULTURE("문화/공연", "CULTURE"),
    SHOPPING("쇼핑", "SHOPPING"),
    SIGHTSEEING("관광지", "SIGHTSEEING"),
    TRANSPORT("교통", "TRANSPORT"),
    NIGHTLIFE("나이트라이프", "NIGHTLIFE"),
    WELLNESS("웰니스/스파", "WELLNESS"),
    OTHER("기타", "OTHER")
}
