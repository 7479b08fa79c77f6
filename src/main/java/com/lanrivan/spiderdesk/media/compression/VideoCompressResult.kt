/*
 * Outcome of one compression run: Success holds the output URI, both byte sizes and the percent
 * saved, while Error holds a message.
 */
package com.lanrivan.spiderdesk.media.compression

import android.net.Uri

/**
 * 비디오 압축 결과
 */
sealed class VideoCompressResult {
    data class Success(
        val outputUri: Uri,
        val originalSize: Long,
        val compressedSize: Long,
        val compressionRatio: Int  // percent
    ) : VideoCompressResult()
    
    data class Error(val message: String) : VideoCompressResult()
}
