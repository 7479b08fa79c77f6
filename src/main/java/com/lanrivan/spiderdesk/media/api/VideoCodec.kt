/*
 * Pairs each codec with its MIME type; H264 is the only entry.
 */
package com.lanrivan.spiderdesk.media.api

enum class VideoCodec(val mime: String) {
    H264("video/avc")
}
