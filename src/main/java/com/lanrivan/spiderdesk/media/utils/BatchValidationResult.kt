/*
 * Outcome of validating several media URIs: each per-URI result in input order, plus counts and
 * the byte size summed over successes.
 */
package com.lanrivan.spiderdesk.media.utils

data class BatchValidationResult(
    val results: List<ValidationResult>,
    val validCount: Int,
    val errorCount: Int,
    val totalSize: Long
) {
    val isAllValid: Boolean get() = errorCount == 0
    val validResults: List<ValidationResult.Success>
        get() = results.filterIsInstance<ValidationResult.Success>()
}
