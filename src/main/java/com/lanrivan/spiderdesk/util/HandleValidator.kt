/*
 * Normalizes a handle, then returns either the first failed check as an ErrorCode or Ok. Empty
 * input is rejected before either mode runs.
 */
package com.lanrivan.spiderdesk.util

import android.content.Context

object HandleValidator {
    fun validate(ctx: Context, input: String, progressive: Boolean): ValidationResult {
        val v = ValidationRules.normalizeHandleInput(input)
        if (v.isEmpty()) return ValidationResult.Error(ErrorCode.EMPTY)
        // Progressive mode adds a TOO_SHORT check for 1 or 2 characters. The banned-word check
        // runs last in both modes, so it only sees input that already matched the pattern.
        return if (progressive) {
            if (!ValidationRules.HANDLE_REGEX_PROGRESS.matches(v)) return ValidationResult.Error(ErrorCode.PATTERN)
            if (v.length in 1..2) return ValidationResult.Error(ErrorCode.TOO_SHORT)
            if (!BanwordFilter.isClean(ctx, v)) return ValidationResult.Error(ErrorCode.BANNED)
            ValidationResult.Ok
        } else {
            if (!ValidationRules.HANDLE_REGEX_FINAL.matches(v)) return ValidationResult.Error(ErrorCode.PATTERN)
            if (!BanwordFilter.isClean(ctx, v)) return ValidationResult.Error(ErrorCode.BANNED)
            ValidationResult.Ok
        }
    }
}
