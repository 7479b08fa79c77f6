package com.lanrivan.spiderdesk.media.impl

import com.lanrivan.spiderdesk.media.api.CompressionPolicy
import javax.inject.Inject

/**
 * Compresses every file larger than [THRESHOLD_BYTES]; smaller files go up as they are.
 */
class DefaultCompressionPolicy @Inject constructor() : CompressionPolicy {

    override fun shouldCompress(bytes: Long): Boolean = bytes > THRESHOLD_BYTES

    companion object {
        /** 5 MB. */
        const val THRESHOLD_BYTES = 5L * 1024 * 1024
    }
}
