package com.lanrivan.spiderdesk.media.impl

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.api.EncoderStrategy
import com.lanrivan.spiderdesk.media.api.OutputFormat
import com.lanrivan.spiderdesk.media.api.TranscodeResult
import com.lanrivan.spiderdesk.media.api.Transcoder
import com.lanrivan.spiderdesk.media.api.VideoCodec
import com.lanrivan.spiderdesk.media.api.VideoPreset
import java.io.File
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import javax.inject.Inject

/**
 * Tries the supported [strategies] from the highest priority down; when none is supported or all
 * fail, the video is re-encoded to H.264 MP4 on the device's AVC encoder (the surface pipeline of
 * media.FallbackTranscoder). WEBM is asked for only when the device can write VP9 WEBM and the
 * strategy's codec fits that container.
 */
class FallbackTranscoder @Inject constructor(
    private val strategies: Set<@JvmSuppressWildcards EncoderStrategy>,
    private val webmChecker: WebmCapabilityChecker
) : Transcoder {

    private val avcTranscoder = com.lanrivan.spiderdesk.media.FallbackTranscoder()

    override suspend fun transcodeWithFallback(context: Context, input: Uri, preset: VideoPreset): TranscodeResult {
        val bitrate = targetBitrate(preset)
        var lastError: Exception? = null
        for (strategy in strategies.sortedByDescending { it.priority }) {
            if (!strategy.isSupported(context)) continue
            val format = if (strategy.codec != VideoCodec.H264 && webmChecker.canDoVp9WebmWithAudio()) {
                OutputFormat.WEBM
            } else OutputFormat.MP4
            try {
                return strategy.transcode(context, input, preset, bitrate, format)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "${strategy.codec} strategy failed, trying the next", e)
                lastError = e
            }
        }
        try {
            val file = File(transcodeAvcMp4(context, input, "", bitrate) { })
            return avcTranscoder.describe(file)
        } catch (e: Exception) {
            throw IOException("Every transcoder failed", lastError ?: e)
        }
    }

    override fun transcodeAvcMp4(
        context: Context,
        input: Uri,
        outputPath: String,
        targetBitrate: Int,
        progress: (Int) -> Unit
    ): String = avcTranscoder.transcodeAvcMp4(context, input, outputPath, targetBitrate, progress)

    /** About 0.1 bit per pixel per frame: 1280×720 at 30 fps gives 2,764,800 bps. */
    private fun targetBitrate(preset: VideoPreset): Int =
        (preset.targetWidth.toLong() * preset.targetHeight * preset.maxFps / 10).toInt()

    private companion object {
        const val TAG = "FallbackTranscoder"
    }
}
