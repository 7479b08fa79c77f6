/*
 * Models a compression outcome as either Success or Error; because the class is sealed, a when
 * over it needs no else branch.
 */
package com.lanrivan.spiderdesk.media.compression

import android.net.Uri

/**
 * 压缩结果
 */
sealed class CompressResult {
    data class Success(
        val uri: Uri,
        val originalSize: Long,
        val compressedSize: Long,
        val compressionRatio: Int,
        val finalQuality: Int,
        val finalResolution: Pair<Int, Int>
    ) : CompressResult()

    data class Error(val message: String) : CompressResult()
}
