/*
 * Enumerates lodging kinds, each pairing a Korean display label with a value string that equals
 * the constant's own name.
 */
package com.lanrivan.spiderdesk.data.model

enum class AccommodationType(val displayName: String, val value: String) {
    HOTEL("호텔", "HOTEL"),
    MOTEL("모텔", "MOTEL"),
    PENSION("펜션", "PENSION"),
    GUESTHOUSE("게스트하우스", "GUESTHOUSE"),
    HOSTEL("호스텔", "HOSTEL"),
    AIRBNB("에어비앤비", "AIRBNB"),
    RESORT("리조트", "RESORT"),
    CAMPING("캠핑장", "CAMPING"),
    HANOK("한옥", "HANOK"),
    APARTMENT("아파트", "APARTMENT")
}
