/*
 * Decides whether this device can produce WebM with VP9 video plus Opus or Vorbis audio. It first
 * builds and releases a WebM MediaMuxer, returning false at once if that throws, then scans the
 * regular codec list for each encoder type. Nothing is cached, so every call repeats the probe and
 * its logging.
 */
package com.lanrivan.spiderdesk.media.impl

import android.media.MediaCodecList
import android.media.MediaMuxer
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WebmCapabilityChecker @Inject constructor() {

    fun canDoVp9WebmWithAudio(): Boolean {
        Log.d("WebmCapabilityChecker", "Checking VP9+Audio WEBM support...")

        // Check WEBM muxer
        try {
            // The muxer is only constructed to see whether this output format is accepted, then
            // released immediately.
            MediaMuxer("/dev/null", MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM).release()
            Log.d("WebmCapabilityChecker", "WEBM muxer: ✅ supported")
        } catch (t: Throwable) {
            Log.d("WebmCapabilityChecker", "WEBM muxer: ❌ not supported - ${t.message}")
            return false
        }

        // Check if VP9 encoder is available
        val hasVp9 = hasEncoder("video/x-vnd.on2.vp9")

        // Check if Opus or Vorbis encoder is available
        val hasOpus = hasEncoder("audio/opus")
        val hasVorbis = hasEncoder("audio/vorbis")
        // Either audio encoder is enough; VP9 alone without one of them still yields false.
        val hasAudioEncoder = hasOpus || hasVorbis

        val supported = hasVp9 && hasAudioEncoder

        Log.d("WebmCapabilityChecker", "VP9+Audio WEBM support: ${if (supported) "✅ YES" else "❌ NO"}")
        Log.d("WebmCapabilityChecker", "Recommendation: ${if (supported) "Use VP9+Opus WEBM" else "Use H264+AAC MP4"}")

        return supported
    }

    /**
     * Builds a fresh codec list per call and matches only encoders whose supported types equal the
     * MIME string, ignoring case.
     */
    private fun hasEncoder(mime: String): Boolean {
        val list = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        val found = list.codecInfos.any { info ->
            info.isEncoder && info.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }
        Log.d("WebmCapabilityChecker", "$mime encoder: ${if (found) "✅" else "❌"}")
        return found
    }
}
