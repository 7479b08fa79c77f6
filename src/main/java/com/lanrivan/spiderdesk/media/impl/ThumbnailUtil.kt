/*
 * Grabs one video frame from a content or file Uri with MediaMetadataRetriever, scales it to a
 * fixed size and writes it as a quality-80 JPEG in the app cache, returning that file; the File
 * overload only converts the file to a Uri.
 */
package com.lanrivan.spiderdesk.media.impl

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object ThumbnailUtil {
    fun extractJpeg(context: Context, sourceUri: Uri, outWidth: Int = 640, outHeight: Int = 360): File {
        val mmr = MediaMetadataRetriever()
        val bmp = try {
            mmr.setDataSource(context, sourceUri)
            // Duration comes back in milliseconds as text; a missing or non-numeric value falls
            // back to 1000 ms.
            val durationMs = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 1000L
            // Midpoint in microseconds: 10000 ms gives 5,000,000 µs, the fallback gives 500,000
            // µs; CLOSEST_SYNC then returns the nearest sync frame rather than that exact time.
            val frameTimeUs = (durationMs * 1000 / 2)
            mmr.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } finally {
            mmr.release()
        }
        // The stretch ignores aspect ratio, so a portrait source is squeezed into 640x360 by
        // default.
        val scaled = Bitmap.createScaledBitmap(bmp!!, outWidth, outHeight, true)
        val out = File(context.cacheDir, "thumb_${System.currentTimeMillis()}.jpg")
        FileOutputStream(out).use { fos ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        }
        bmp.recycle()
        // createScaledBitmap can hand back the source itself when sizes already match, so this
        // skips recycling the same bitmap twice.
        if (scaled != bmp) scaled.recycle()
        return out
    }

    fun extractJpeg(context: Context, file: File, outWidth: Int = 640, outHeight: Int = 360): File =
        extractJpeg(context, android.net.Uri.fromFile(file), outWidth, outHeight)
}
