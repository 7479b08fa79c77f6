/*
 * Declares one encoder option: its codec, an integer priority, a suspending support check against
 * a Context, and a suspending transcode call.
 */
package com.lanrivan.spiderdesk.media.api

import android.content.Context
import android.net.Uri

interface EncoderStrategy {
    val codec: VideoCodec
    val priority: Int
    suspend fun isSupported(context: Context): Boolean
    suspend fun transcode(
        context: Context, input: Uri, preset: VideoPreset, targetBitrateBps: Int, outFormat: OutputFormat
    ): TranscodeResult
}
