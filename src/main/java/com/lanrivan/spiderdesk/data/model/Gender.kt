/*
 * Gender choices, each pairing a Korean display label with a matching uppercase value string.
 */
package com.lanrivan.spiderdesk.data.model

enum class Gender(val displayName: String, val value: String) {
    MALE("남성", "MALE"),
    FEMALE("여성", "FEMALE"),
    ALL("전체", "ALL")
}
