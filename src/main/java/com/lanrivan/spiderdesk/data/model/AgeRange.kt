/*
 * Enumerates age brackets, each pairing a Korean label with a range value such as "20-29".
 */
package com.lanrivan.spiderdesk.data.model

enum class AgeRange(val displayName: String, val value: String) {
    TEEN("10대", "10-19"),
    TWENTIES("20대", "20-29"),
    THIRTIES("30대", "30-39"),
    FORTIES("40대", "40-49"),
    /**
     * The open-ended top bracket uses "50+" as its value, unlike the others.
     */
    FIFTIES_PLUS("50대 이상", "50+"),
    ALL("전체", "ALL")
}
