package com.lanrivan.spiderdesk.media.upload

/**
 * Outcome of one CDN upload. Error.error is the same text as Error.message.
 */
sealed class UploadResult {
    data class Success(
        val downloadUrl: String,
        val fileSize: Long,
        val fileName: String
    ) : UploadResult()

    data class Error(val message: String) : UploadResult() {
        val error: String get() = message
    }
}

/** Outcome of a batch: one result per file, in input order. */
data class BatchUploadResult(
    val results: List<UploadResult>,
    val successCount: Int,
    val failureCount: Int
)

/** Where to PUT the bytes, and where the stored file can be read afterwards. */
data class PreSignedUrlData(
    val uploadUrl: String,
    val downloadUrl: String
)
