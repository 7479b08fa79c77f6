/*
 * Holds filter and sort choices; defaults mean empty selections and no verified-only restriction.
 */
package com.lanrivan.spiderdesk.feature.home

data class FilterSettings(
    val countries: List<String> = emptyList(),
    val genders: List<String> = emptyList(),
    val ageRanges: List<String> = emptyList(),
    val distanceRange: String = "전체",
    val sortOrder: String = "최신순",
    val verifiedOnly: Boolean = false
)
