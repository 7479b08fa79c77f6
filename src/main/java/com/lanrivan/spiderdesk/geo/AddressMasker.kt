/*
 * Builds a two-level region label from reverse-geocode fields. The country code decides which of
 * locality, admin1, admin2 or sublocality fills each level. The two levels are joined with a
 * comma, and the formatted address is used when both are blank.
 */
package com.lanrivan.spiderdesk.geo

import java.util.Locale

/**
 * LOCALITY/ADMIN1/ADMIN2를 주소 체계별로 보정하여 2단계 문자열을 만든다.
 */
object AddressMasker {
    fun toRegion2(raw: ReverseGeocodeRaw, language: String = "en"): Region2 {
        // Locale.ROOT keeps matching independent of the device locale; a null code takes the else
        // branch.
        val cc = raw.countryCode?.uppercase(Locale.ROOT)

        // 기본 2단계 후보 뽑기 (국가별 조합)
        val (r1, r2) = when (cc) {
            // 광역 → 기초
            "KR" -> {
                val a = raw.admin1
                val b = raw.admin2 ?: raw.sublocality
                a to b
            }
            // 광역 → 도시
            "JP" -> {
                val a = raw.admin1
                val b = raw.locality ?: raw.admin2
                a to b
            }
            // 도시 → 광역
            "US", "GB" -> {
                val a = raw.locality ?: raw.admin2
                val b = raw.admin1
                a to b
            }
            // 서유럽/남유럽 (독일/스페인/이탈리아/프랑스)
            "DE", "ES", "IT", "FR" -> {
                val a = raw.locality ?: raw.admin2
                val b = raw.admin1 ?: raw.admin2
                a to b
            }
            // 동남아
            "ID", "VN", "TH" -> {
                val a = raw.admin1 ?: raw.locality
                val b = raw.admin2 ?: raw.locality
                a to b
            }
            else -> {
                // 기본 규칙: 도시(locality) → 광역(admin1)
                val a = raw.locality ?: raw.admin2 ?: raw.admin1
                // This avoids showing admin1 twice. For example, with locality and admin2 null and
                // admin1 "X", a is "X", so b is admin2 (null) and the label is just "X".
                val b = if (a == raw.admin1) raw.admin2 else raw.admin1
                a to b
            }
        }

        // Blank levels are skipped and the separator is added only after text. So r1 null and r2
        // "Y" gives "Y", not ", Y".
        val display = buildString {
            if (!r1.isNullOrBlank()) append(r1)
            if (!r2.isNullOrBlank()) {
                if (isNotEmpty()) append(", ")
                append(r2)
            }
        }.ifBlank { raw.formattedAddress ?: "" }

        return Region2(
            level1 = r1,
            level2 = r2,
            countryCode = cc,
            displayLabel = display
        )
    }
}
