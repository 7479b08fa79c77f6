/*
 * Outcome of validating one URI: on success its media kind, MIME type and byte size; otherwise a
 * message.
 */
package com.lanrivan.spiderdesk.media.utils

sealed class ValidationResult {
    data class Success(
        val mediaType: MediaType,
        val mimeType: String,
        val fileSize: Long
    ) : ValidationResult()

    data class Error(val message: String) : ValidationResult()
}
