/*
 * Media helpers: they wrap a file in a FileProvider content URI, total the byte sizes of a list of
 * URIs, and read a video's first frame as a JPEG file or its duration in milliseconds. Both video
 * helpers switch to Dispatchers.IO and turn any thrown exception into null.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The authority string must match a FileProvider declared in the manifest, or getUriForFile throws
 * IllegalArgumentException.
 */
fun fileToContentUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "com.lanrivan.spiderdesk.fileprovider", file)

// Unreadable entries are skipped; sizes already counted are kept.
fun sumSizes(context: Context, uris: List<Uri>): Long {
    val resolver = context.contentResolver
    var total = 0L
    for (uri in uris) {
        runCatching {
            // statSize is -1 when the size is unknown, so the stream is read to its end and its
            // bytes are counted instead.
            resolver.openFileDescriptor(uri, "r")?.use { pfd ->
                val size = pfd.statSize.takeIf { s -> s >= 0 }
                    ?: FileInputStream(pfd.fileDescriptor).use { s -> countBytes(s) }
                total += size
            }
        }
    }
    return total
}

/**
 * Counts bytes until read returns -1; a 10000-byte stream with the 8192-byte default buffer reads
 * 8192, then 1808, giving 10000.
 */
private fun countBytes(input: FileInputStream): Long {
    val buf = ByteArray(DEFAULT_BUFFER_SIZE)
    var n = 0L
    while (true) {
        val r = input.read(buf)
        if (r < 0) break
        n += r
    }
    return n
}

suspend fun generateVideoThumbFile(context: Context, src: Uri): File? =
    withContext(Dispatchers.IO) {
        runCatching {
            val ret = MediaMetadataRetriever()
            try {
                ret.setDataSource(context, src)
                // A null frame makes runCatching yield null, so no thumbnail file is written.
                val bmp = ret.getFrameAtTime(0L) ?: return@runCatching null
                // The file is written to the cache directory under a millisecond-stamped name and
                // is not deleted here.
                val out = File(context.cacheDir, "thumb_${System.currentTimeMillis()}.jpg")
                out.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 85, it) }
                out
            } finally {
                // Release sits in finally so the retriever is freed even when setDataSource or
                // frame decoding throws.
                ret.release()
            }
        }.getOrNull()
    }

suspend fun extractVideoDurationMs(context: Context, src: Uri): Long? =
    withContext(Dispatchers.IO) {
        runCatching {
            val ret = MediaMetadataRetriever()
            try {
                ret.setDataSource(context, src)
                // Duration metadata is a string of milliseconds; a missing or non-numeric value
                // gives null.
                ret.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            } finally {
                ret.release()
            }
        }.getOrNull()
    }
