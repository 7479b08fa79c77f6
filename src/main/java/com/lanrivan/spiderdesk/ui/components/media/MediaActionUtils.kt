/*
 * Fetches a media entry's URL to local storage, then either opens a share chooser for it or saves
 * it in the public Downloads folder. Both public suspend methods move to the IO dispatcher and
 * stream bytes through downloadFile. shareMedia goes through downloadToTempFile into the cache
 * directory and exposes the copy through a FileProvider URI. downloadMedia picks a free name under
 * Downloads. Names come from generateFileName, and exceptions are caught per call and passed as
 * text to onError.
 */
package com.lanrivan.spiderdesk.ui.components.media

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.lanrivan.spiderdesk.feature.file.FileManager
import java.io.File
import java.net.URL
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MediaActionUtils @Inject constructor(
    private val fileManager: FileManager
) {

    companion object {
        private const val TAG = "MediaActionUtils"
        /**
         * Must match a FileProvider authority declared for the app; otherwise getUriForFile
         * throws, and the catch below reports it through onError.
         */
        private const val AUTHORITY = "com.lanrivan.spiderdesk.fileprovider"
    }

    /**
     * 미디어 공유
     */
    suspend fun shareMedia(
        context: Context,
        mediaEntry: MediaEntry,
        onError: (String) -> Unit = {}
    ) = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "🔗 공유 시작: ${mediaEntry.url}")
            
            val tempFile = downloadToTempFile(context, mediaEntry)
            
            // Covers both a null result from downloadToTempFile and a missing file; in this path
            // onError runs on the IO thread, not Main.
            if (tempFile?.exists() != true) {
                onError("파일 다운로드 실패")
                return@withContext
            }
            
            val uri = FileProvider.getUriForFile(context, AUTHORITY, tempFile)
            
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = mediaEntry.mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_TEXT, mediaEntry.title ?: "공유된 미디어")
                // Lets the receiving app read the content URI, which is only granted to it through
                // this intent.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            val chooser = Intent.createChooser(shareIntent, "공유하기")
            // Required when context is not an Activity, because starting an activity from any
            // other context needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // startActivity is switched to the main thread; the download above stays on IO.
            withContext(Dispatchers.Main) {
                context.startActivity(chooser)
            }
            
            Log.d(TAG, "✅ 공유 완료")
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 공유 실패", e)
            onError(e.message ?: "공유 중 오류 발생")
        }
    }
    
    /**
     * 미디어 다운로드
     */
    suspend fun downloadMedia(
        context: Context,
        mediaEntry: MediaEntry,
        onProgress: (Int) -> Unit = {},
        onSuccess: (File) -> Unit = {},
        onError: (String) -> Unit = {}
    ) = withContext(Dispatchers.IO) {
        
        try {
            Log.d(TAG, "⬇️ 다운로드 시작: ${mediaEntry.url}")
            
            val downloadDir = File(
                android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_DOWNLOADS
                ),
                "TodayTalk"
            )
            
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            
            val fileName = generateFileName(mediaEntry)
            val targetFile = File(downloadDir, fileName)
            // If the timestamped name already exists, a "_(n)" suffix is added before the
            // extension.
            val uniqueFile = getUniqueFileName(targetFile)
            
            downloadFile(mediaEntry.url, uniqueFile, onProgress)
            
            Log.d(TAG, "✅ 다운로드 완료: ${uniqueFile.absolutePath}")
            // onSuccess and onError are delivered on Main, but onProgress is called from the IO
            // thread inside downloadFile.
            withContext(Dispatchers.Main) {
                onSuccess(uniqueFile)
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 다운로드 실패", e)
            withContext(Dispatchers.Main) {
                onError(e.message ?: "다운로드 중 오류 발생")
            }
        }
    }
    
    // 캐시 디렉터리에 내려받고, 실패하면 null 반환
    private suspend fun downloadToTempFile(
        context: Context,
        mediaEntry: MediaEntry
    ): File? = withContext(Dispatchers.IO) {
        
        try {
            val fileName = generateFileName(mediaEntry)
            val tempFile = File(context.cacheDir, "share_$fileName")
            
            downloadFile(mediaEntry.url, tempFile) { }
            
            return@withContext tempFile
            
        } catch (e: Exception) {
            Log.e(TAG, "임시 파일 다운로드 실패", e)
            return@withContext null
        }
    }
    
    private suspend fun downloadFile(
        url: String,
        targetFile: File,
        onProgress: (Int) -> Unit
    ) = withContext(Dispatchers.IO) {
        
        val connection = URL(url).openConnection()
        // This is -1 when the server sends no length, and then no progress is reported at all.
        val totalSize = connection.contentLengthLong
        
        connection.getInputStream().use { input ->
            targetFile.outputStream().use { output ->
                
                val buffer = ByteArray(8192)
                var bytesRead: Int
                var totalBytesRead = 0L
                
                // read returns -1 at end of stream; bytesRead holds each chunk's size, which can
                // be less than 8192.
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    totalBytesRead += bytesRead
                    
                    if (totalSize > 0) {
                        // Multiplying before dividing keeps whole percentages, so 4096 of 8192
                        // bytes gives 50. Each chunk triggers a call, so the same value may
                        // repeat.
                        val progress = (totalBytesRead * 100 / totalSize).toInt()
                        onProgress(progress)
                    }
                }
            }
        }
    }
    
    private fun generateFileName(mediaEntry: MediaEntry): String {
        // Replaces characters that are not allowed in file names. A title "a/b:c" with a ".png"
        // URL gives "a_b_c_<millis>.png", and a null title gives "media".
        val baseName = mediaEntry.title?.replace(Regex("[<>:\"/\\\\|?*]"), "_") ?: "media"
        val extension = getFileExtension(mediaEntry.url, mediaEntry.mimeType)
        val timestamp = System.currentTimeMillis()

        return "${baseName}_${timestamp}.$extension"
    }
    
    private fun getFileExtension(url: String, mimeType: String): String {
        // Only a non-empty suffix of up to five characters without a slash counts. "a/b.jpeg" gives "jpeg", but
        // "v.mp4?t=1" gives "mp4?t=1" (seven characters), so the MIME type is used instead.
        val urlExtension = url.substringAfterLast('.', "").takeIf { it.isNotEmpty() && it.length <= 5 && '/' !in it }
        if (urlExtension != null) return urlExtension.lowercase(Locale.ROOT)
        
        // Returns null for a MIME type Android does not know, which falls through to the prefix
        // defaults below.
        val mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        if (mimeExtension != null) return mimeExtension
        
        return when {
            mimeType.startsWith("image/") -> "jpg"
            mimeType.startsWith("video/") -> "mp4"
            mimeType.startsWith("audio/") -> "mp3"
            else -> "dat"
        }
    }
    
    private fun getUniqueFileName(originalFile: File): File {
        if (!originalFile.exists()) return originalFile
        
        val nameWithoutExt = originalFile.nameWithoutExtension
        val extension = originalFile.extension
        // A file with no parent directory can't get a sibling candidate, so it is returned
        // unchanged.
        val parent = originalFile.parentFile ?: return originalFile
        
        var counter = 1
        while (true) {
            // If "x.pdf" exists, this tries "x_(1).pdf", then "x_(2).pdf", and so on. The loop
            // ends only when it finds a name that is not taken.
            val candidateName = "${nameWithoutExt}_($counter).$extension"
            val candidate = File(parent, candidateName)
            if (!candidate.exists()) {
                return candidate
            }
            counter++
        }
    }
}
