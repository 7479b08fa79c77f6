package com.lanrivan.spiderdesk.media.compression

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scales an image down to the preset's longest sides and encodes it as JPEG, lowering the quality
 * in steps (down to 40) until it fits the preset's size in KB. The result is a file in the cache
 * directory.
 */
class ImageCompressor(private val context: Context) {

    suspend fun compress(uri: Uri, preset: ImagePreset): CompressResult = withContext(Dispatchers.IO) {
        try {
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: return@withContext CompressResult.Error("Cannot open $uri")
            val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: return@withContext CompressResult.Error("Not an image: $uri")
            val scale = minOf(1f, preset.imageMaxWidth.toFloat() / source.width, preset.imageMaxHeight.toFloat() / source.height)
            val bitmap = if (scale < 1f) {
                Bitmap.createScaledBitmap(source, (source.width * scale).toInt().coerceAtLeast(1), (source.height * scale).toInt().coerceAtLeast(1), true)
            } else source
            val step = when (preset.strategy) {
                CompressionStrategy.QUALITY_FIRST -> 5
                CompressionStrategy.BALANCED -> 10
                CompressionStrategy.SIZE_FIRST -> 15
            }
            var quality = preset.initialQuality
            var out: ByteArray
            while (true) {
                out = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
                if (out.size <= preset.imageMaxSize * 1024 || quality - step < 40) break
                quality -= step
            }
            val file = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
            file.writeBytes(out)
            CompressResult.Success(
                uri = Uri.fromFile(file),
                originalSize = bytes.size.toLong(),
                compressedSize = out.size.toLong(),
                compressionRatio = if (bytes.isEmpty()) 0 else ((bytes.size - out.size) * 100L / bytes.size).toInt(),
                finalQuality = quality,
                finalResolution = Pair(bitmap.width, bitmap.height)
            )
        } catch (e: Exception) {
            CompressResult.Error(e.message ?: "Compression failed")
        }
    }
}
