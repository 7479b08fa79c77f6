/*
 * Pulls string arrays out of banword JSON text with regular expressions and merges the "common"
 * list with the list for the given language.
 */
package com.lanrivan.spiderdesk.util

internal object JsonBanwords {
    // 아주 단순한 정규식 기반 파서
    private fun parseArr(json: String, key: String): List<String> {
        // The lazy match stops at the first ] after the key. A missing key gives an empty list.
        val r = Regex("\"$key\"\\s*:\\s*\\[(.*?)\\]", RegexOption.DOT_MATCHES_ALL)
        val m = r.find(json) ?: return emptyList()
        val arr = m.groupValues[1]
        return Regex("\"(.*?)\"").findAll(arr).map { it.groupValues[1] }.toList()
    }
    fun parse(json: String, lang: String): Set<String> {
        val common = parseArr(json, "common")
        val langList = parseArr(json, lang)
        return (common + langList).toSet()
    }
}
