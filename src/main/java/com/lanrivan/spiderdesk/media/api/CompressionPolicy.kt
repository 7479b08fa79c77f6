/*
 * Declares a compression decision made from a byte count alone.
 */
package com.lanrivan.spiderdesk.media.api

interface CompressionPolicy {
    fun shouldCompress(bytes: Long): Boolean
}
