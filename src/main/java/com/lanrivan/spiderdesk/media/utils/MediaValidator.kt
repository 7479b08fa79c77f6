/*
 * Checks a content URI before it is used. It reads the MIME type from the ContentResolver, maps it
 * to image or video, and compares the byte size against that kind's limit. It then checks that a
 * stream can be opened. The first failing check returns an Error, so later checks run only on URIs
 * that passed the earlier ones, and any exception becomes an Error. validateMultiple runs validate
 * on each URI and folds the outcomes into counts and a summed size.
 */
package com.lanrivan.spiderdesk.media.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 미디어 파일 타입 및 형식 검증 유틸리티
 * 지원되는 이미지/동영상 형식을 확인하고 적절한 미디어 타입을 반환
 */
@Singleton
class MediaValidator @Inject constructor(
    private val context: Context
) {
    companion object {
        private const val TAG = "MediaValidator"
        /**
         * Limits are in megabytes and are converted to bytes in validate, e.g. 50 → 52,428,800.
         */
        private const val MAX_IMAGE_SIZE_MB = 50
        private const val MAX_VIDEO_SIZE_MB = 500
        
        /**
         * Matching is exact string membership, so "image/JPEG" or a type carrying parameters
         * counts as unsupported.
         */
        private val SUPPORTED_IMAGE_TYPES = setOf(
            "image/jpeg", "image/jpg", "image/png", "image/webp"
        )
        private val SUPPORTED_VIDEO_TYPES = setOf(
            "video/mp4", "video/quicktime", "video/3gpp", "video/webm"
        )
    }
    
    /**
     * 미디어 파일 검증
     * @param uri 검증할 미디어 URI
     * @return ValidationResult - 성공시 미디어 타입 정보, 실패시 에러 메시지
     */
    fun validate(uri: Uri): ValidationResult {
        return try {
            Log.d(TAG, "🔍 미디어 검증 시작: $uri")
            
            val mimeType = context.contentResolver.getType(uri)
            // A null or blank type stops validation before any stream is opened.
            if (mimeType.isNullOrBlank()) {
                return ValidationResult.Error("파일 형식을 확인할 수 없습니다")
            }
            
            // The else branch returns from validate itself, not just from the when.
            val mediaType = when {
                mimeType in SUPPORTED_IMAGE_TYPES -> MediaType.IMAGE
                mimeType in SUPPORTED_VIDEO_TYPES -> MediaType.VIDEO
                else -> return ValidationResult.Error("지원되지 않는 파일 형식: $mimeType")
            }
            
            // 파일 크기 검증
            val fileSize = getFileSize(uri)
            val maxSizeMB = when (mediaType) {
                MediaType.IMAGE -> MAX_IMAGE_SIZE_MB
                MediaType.VIDEO -> MAX_VIDEO_SIZE_MB
            }
            
            // 500 * 1024 * 1024 = 524,288,000 still fits in Int. A size of 0, which getFileSize
            // returns when it cannot measure, passes this check.
            if (fileSize > maxSizeMB * 1024 * 1024) {
                return ValidationResult.Error("파일이 너무 큽니다 (최대 ${maxSizeMB}MB)")
            }
            
            // 파일 읽기 권한 확인
            if (!canAccessFile(uri)) {
                return ValidationResult.Error("파일에 접근할 수 없습니다")
            }
            
            Log.d(TAG, "✅ 검증 성공: $mimeType, ${fileSize / 1024}KB")
            ValidationResult.Success(
                mediaType = mediaType,
                mimeType = mimeType,
                fileSize = fileSize
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ 검증 실패: $uri", e)
            // Exceptions without a message fall back to a generic text.
            ValidationResult.Error(e.message ?: "검증 중 오류 발생")
        }
    }
    
    /**
     * 여러 파일 일괄 검증
     * @param uris 검증할 URI 목록
     * @return BatchValidationResult
     */
    fun validateMultiple(uris: List<Uri>): BatchValidationResult {
        // Results keep input order; a duplicate URI is validated and counted again.
        val results = uris.map { validate(it) }
        val validResults = results.filterIsInstance<ValidationResult.Success>()
        val invalidResults = results.filterIsInstance<ValidationResult.Error>()
        
        // With only two ValidationResult subclasses, validCount + errorCount equals results.size.
        // An empty list yields 0, 0, 0.
        return BatchValidationResult(
            results = results,
            validCount = validResults.size,
            errorCount = invalidResults.size,
            totalSize = validResults.sumOf { it.fileSize }
        )
    }
    
    /**
     * 파일 크기 확인
     */
    private fun getFileSize(uri: Uri): Long {
        return try {
            // The descriptor length is used when it is non-negative. Otherwise the stream is read
            // in 8 KiB chunks and the counts are summed, and 0 is returned if neither can be
            // opened.
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
                afd.length.takeIf { it >= 0 }
            } ?: context.contentResolver.openInputStream(uri)?.use { stream ->
                val buffer = ByteArray(8192)
                generateSequence { stream.read(buffer).takeIf { it >= 0 } }.sumOf { it.toLong() }
            } ?: 0L
        } catch (e: Exception) {
            Log.w(TAG, "파일 크기 확인 실패: $uri", e)
            // A failure is reported as size 0 rather than as an error.
            0L
        }
    }
    
    /**
     * 파일 접근 가능 여부 확인
     */
    private fun canAccessFile(uri: Uri): Boolean {
        return try {
            // A null stream from the resolver counts as not accessible.
            context.contentResolver.openInputStream(uri)?.use { stream ->
                stream.read() != -1 || true // 빈 파일도 허용
            } ?: false
        } catch (e: Exception) {
            // Any exception while opening or reading means the file is treated as inaccessible.
            false
        }
    }
}
