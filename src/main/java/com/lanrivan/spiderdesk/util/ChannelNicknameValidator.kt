/*
 * Validates a channel nickname, returning the first failing ErrorCode wrapped in
 * ValidationResult.Error, or ValidationResult.Ok. Text is trimmed, NFKC-normalized and
 * whitespace-collapsed first, so the length, character and BanwordFilter checks all see the same
 * normalized string.
 */
package com.lanrivan.spiderdesk.util

import android.content.Context
import java.text.Normalizer

object ChannelNicknameValidator {
    // Length limits
    private const val MIN_LENGTH = 2
    private const val MAX_LENGTH = 32

    // Emoji policy (not applied)
    private const val ALLOW_EMOJI = false
    private const val MAX_EMOJI_COUNT = 0

    fun validate(ctx: Context, input: String): ValidationResult {
        // Normalize & collapse whitespace
        val ws = input.trim()
        // Whitespace-only input trims to empty, so "   " gives EMPTY rather than TOO_SHORT.
        if (ws.isEmpty()) return ValidationResult.Error(ErrorCode.EMPTY)

        // Length is taken after normalization: the ligature "ﬁ" becomes "fi", and "a   b" becomes
        // "a b", length 3.
        val nfc = Normalizer.normalize(ws, Normalizer.Form.NFKC) // compatibility normalization
            .replace(Regex("\\s+"), " ")

        // Length in UTF-16 chars
        val len = nfc.length
        if (len < MIN_LENGTH) return ValidationResult.Error(ErrorCode.TOO_SHORT)
        if (len > MAX_LENGTH) return ValidationResult.Error(ErrorCode.TOO_LONG)

        // Each code point is checked whole, so a surrogate-pair letter passes while any symbol or
        // emoji gives PATTERN; inner tabs were already turned into spaces.
        if (!nfc.codePoints().allMatch { cp ->
                val t = Character.getType(cp)
                // Letters, decimal digits, spaces
                t == Character.LOWERCASE_LETTER.toInt() ||
                        t == Character.UPPERCASE_LETTER.toInt() ||
                        t == Character.TITLECASE_LETTER.toInt() ||
                        t == Character.MODIFIER_LETTER.toInt() ||
                        t == Character.OTHER_LETTER.toInt() ||
                        t == Character.DECIMAL_DIGIT_NUMBER.toInt() ||
                        t == Character.SPACE_SEPARATOR.toInt() ||
                        // plus '.', '_' and '-'
                        (cp == '.'.code || cp == '_'.code || cp == '-'.code)
            }) {
            return ValidationResult.Error(ErrorCode.PATTERN)
        }

        // Banwords
        if (!BanwordFilter.isClean(ctx, nfc)) {
            return ValidationResult.Error(ErrorCode.BANNED)
        }

        return ValidationResult.Ok
    }
}
