/*
 * Outcome of making a thumbnail: either the written file's URI, byte size and width-height pair,
 * or an error message.
 */
package com.lanrivan.spiderdesk.media.utils

import android.net.Uri

/**
 * 썸네일 생성 결과를 담는 sealed class
 */
sealed class ThumbnailResult {
    data class Success(
        val uri: Uri,
        val size: Long,
        val dimensions: Pair<Int, Int>
    ) : ThumbnailResult()
    data class Error(val message: String) : ThumbnailResult()
}
