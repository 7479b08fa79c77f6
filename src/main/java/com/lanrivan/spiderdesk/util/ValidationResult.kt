/*
 * Represents a validation outcome: either success, or a failure that carries an error code.
 */
package com.lanrivan.spiderdesk.util

sealed class ValidationResult {
    data object Ok : ValidationResult()
    data class Error(val code: ErrorCode) : ValidationResult()
}
