/*
 * Holds regexes for handles and mentions, and helpers that clean up handle input and lowercase
 * identifiers.
 */
package com.lanrivan.spiderdesk.util

object ValidationRules {
    val HANDLE_REGEX_FINAL = Regex("^[a-zA-Z0-9._-]{3,20}$")
    /**
     * Accepts empty input, unlike the final pattern's minimum of 3 characters.
     */
    val HANDLE_REGEX_PROGRESS = Regex("^[a-zA-Z0-9._-]{0,20}$")
    val MENTION_REGEX = Regex("@([a-zA-Z0-9._-]{3,20})")

    fun normalizeHandleInput(raw: String): String {
        val trimmed = raw.trim()
        return trimmed.removePrefix("@").take(20)
    }

    fun toLowerId(source: String): String = source.trim().lowercase()
}
