/*
 * Declares two transcoding calls: a suspending one that takes a preset and returns a
 * TranscodeResult, and a non-suspending one that takes an output path, a bitrate and an Int
 * progress callback and returns a String.
 */
package com.lanrivan.spiderdesk.media.api

import android.content.Context
import android.net.Uri
import java.io.IOException

interface Transcoder {
    @Throws(IOException::class)
    suspend fun transcodeWithFallback(context: Context, input: Uri, preset: VideoPreset): TranscodeResult

    @Throws(Exception::class)
    fun transcodeAvcMp4(
        context: Context,
        input: Uri,
        outputPath: String,
        targetBitrate: Int,
        progress: (Int) -> Unit
    ): String
}
