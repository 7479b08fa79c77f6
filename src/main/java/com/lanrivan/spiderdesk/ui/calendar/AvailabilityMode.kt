/*
 * Defines three reservation availability modes, each pairing a Korean display label with a string
 * code.
 */
package com.lanrivan.spiderdesk.ui.calendar

/**
 * 예약 가능 모드
 */
enum class AvailabilityMode(
    val displayName: String,
    val value: String
) {
    AVAILABLE("예약 가능일", "AVAILABLE"),
    UNAVAILABLE("예약 불가일", "UNAVAILABLE"),
    PREFERRED("우선 권장일", "PREFERRED")
}
