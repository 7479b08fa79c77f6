/*
 * Enumerates activity kinds, each holding a Korean label for display and a value string identical
 * to the constant name, such as WATER_SPORTS.
 */
package com.lanrivan.spiderdesk.data.model

enum class ActivityType(val displayName: String, val value: String) {
    OUTDOOR("야외활동", "OUTDOOR"),
    SPORTS("스포츠", "SPORTS"),
    ADVENTURE("어드벤처", "ADVENTURE"),
    WATER_SPORTS("수상스포츠", "WATER_SPORTS"),
    WINTER_SPORTS("윈터스포츠", "WINTER_SPORTS"),
    CULTURAL("문화체험", "CULTURAL"),
    WORKSHOP("워크샵", "WORKSHOP"),
    TOUR_GUIDE("가이드투어", "TOUR_GUIDE"),
    PHOTOGRAPHY("포토촬영", "PHOTOGRAPHY"),
    COOKING("요리체험", "COOKING")
}
