/*
 * Time and country helpers: they convert between LocalDateTime, epoch millis and Firebase
 * Timestamp in the device's default zone, format elapsed time as a relative label, and map country
 * codes or names to flag emoji.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

import java.time.LocalDateTime
import java.time.ZoneId

internal fun LocalDateTime.toEpochMilli(): Long =
    this.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/**
 * Picks the largest unit that fits and divides with integers; a value 90 minutes old gives a diff
 * of 5,400,000, which is under the day bound, so the label is 1시간 전. A future time gives a
 * negative diff, which yields 방금 전.
 */
internal fun Long.relativeTimeLabel(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        diff < 60_000 -> "방금 전"
        diff < 3_600_000 -> "${diff / 60_000}분 전"
        diff < 86_400_000 -> "${diff / 3_600_000}시간 전"
        diff < 604_800_000 -> "${diff / 86_400_000}일 전"
        else -> "${diff / 604_800_000}주 전"
    }
}

fun com.google.firebase.Timestamp.toLocalDateTime(): LocalDateTime {
    return this.toDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
}

/**
 * Get flag emoji from a country code or English country name
 * (e.g., "KR" or "KOREA" to "🇰🇷"); null if unknown
 */
internal fun getCountryFlag(countryCode: String?): String? {
    if (countryCode == null) return null

    // Manual flag mapping for common countries
    val flagMap = mapOf(
        "KR" to "🇰🇷", "KOREA" to "🇰🇷",
        "US" to "🇺🇸", "USA" to "🇺🇸", "UNITED STATES" to "🇺🇸",
        "JP" to "🇯🇵", "JAPAN" to "🇯🇵",
        "CN" to "🇨🇳", "CHINA" to "🇨🇳",
        "GB" to "🇬🇧", "UK" to "🇬🇧", "UNITED KINGDOM" to "🇬🇧",
        "FR" to "🇫🇷", "FRANCE" to "🇫🇷",
        "DE" to "🇩🇪", "GERMANY" to "🇩🇪",
        "IT" to "🇮🇹", "ITALY" to "🇮🇹",
        "ES" to "🇪🇸", "SPAIN" to "🇪🇸",
        "CA" to "🇨🇦", "CANADA" to "🇨🇦",
        "AU" to "🇦🇺", "AUSTRALIA" to "🇦🇺",
        "BR" to "🇧🇷", "BRAZIL" to "🇧🇷"
    )

    // Uppercasing lets "kr" and "Korea" match; anything not listed returns null.
    return flagMap[countryCode.uppercase()]
}
