/*
 * Turns images and videos picked through a ContentResolver into smaller JPEG files in the app
 * cache directory, and returns file Uris for the new files. Image paths decode the whole bitmap,
 * scale it to fit a bounding box, then compress it. Video paths pull one frame with
 * MediaMetadataRetriever and treat it the same way. The optimize and thumbnail entry points try an
 * optional JpegCompressor first and fall back to resizeImage when it yields no value. The string
 * helpers derive thumbnail URLs by rewriting file extensions.
 */
package com.lanrivan.spiderdesk.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaUtils {
    
    /**
     * Bounding boxes and JPEG quality levels (0 to 100 for Bitmap.compress); optimizeForChat uses
     * CHAT and optimizeForPost uses POST.
     */
    enum class ImageQuality(val maxWidth: Int, val maxHeight: Int, val quality: Int) {
        THUMBNAIL(200, 200, 60),
        CHAT(1280, 1280, 85),
        POST(1920, 1920, 85),
        HIGH(2048, 2048, 90)
    }
    
    /**
     * Always writes JPEG, even for PNG input. If the image can't be decoded or any step throws,
     * the caller gets the input uri back, so callers can't tell success from fallback by the
     * return value.
     */
    suspend fun resizeImage(
        context: Context,
        uri: Uri,
        maxWidth: Int,
        maxHeight: Int,
        quality: Int
    ): Uri = withContext(Dispatchers.IO) {
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            // The full-resolution bitmap is decoded into memory before scaling, so memory use
            // follows the source size, not the target size.
            val originalBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()
            
            if (originalBitmap == null) return@withContext uri
            
            val scaleWidth = maxWidth.toFloat() / originalBitmap.width
            val scaleHeight = maxHeight.toFloat() / originalBitmap.height
            // Uses the smaller ratio, capped at 1 so smaller images are never enlarged, so both sides
            // fit the bounds with aspect ratio kept, e.g.
            // 4000x3000 into 1280x1280 gives scale 0.32 and 1280x960.
            val scale = minOf(scaleWidth, scaleHeight, 1f)
            
            // toInt truncates toward zero. If a side truncates to 0, createScaledBitmap throws,
            // and the catch returns the original uri.
            val newWidth = (originalBitmap.width * scale).toInt()
            val newHeight = (originalBitmap.height * scale).toInt()
            
            val resizedBitmap = Bitmap.createScaledBitmap(
                originalBitmap,
                newWidth,
                newHeight,
                true
            )
            
            // At scale 1 createScaledBitmap hands back the same bitmap, which is still compressed below.
            if (resizedBitmap != originalBitmap) originalBitmap.recycle()
            
            // The millisecond timestamp in the name keeps results from successive calls apart in
            // the cache directory.
            val tempFile = File(context.cacheDir, "resized_${System.currentTimeMillis()}.jpg")
            val outputStream = FileOutputStream(tempFile)
            
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.close()
            resizedBitmap.recycle()
            
            Uri.fromFile(tempFile)
        } catch (e: Exception) {
            Log.e("MediaUtils", "Failed to resize image, using original", e)
            uri
        }
    }
    
    /**
     * Keeps the same fallback as resizeImage, so a failed thumbnail comes back as the original
     * uri, not null.
     */
    suspend fun createImageThumbnail(
        context: Context,
        uri: Uri,
        thumbWidth: Int = 300,
        thumbHeight: Int = 300,
        quality: Int = 70
    ): Uri {
        return resizeImage(context, uri, thumbWidth, thumbHeight, quality)
    }
    
    /**
     * Unlike resizeImage, this returns null on failure.
     */
    suspend fun createVideoThumbnail(
        context: Context,
        videoUri: Uri,
        thumbWidth: Int = 300,
        thumbHeight: Int = 300,
        quality: Int = 70
    ): Uri? = withContext(Dispatchers.IO) {
        try {
            Log.d("MediaUtils", "🖼️ 비디오 썸네일 생성 시작: $videoUri")
            
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setDataSource(context, videoUri)
                
                val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val duration = durationStr?.toLongOrNull() ?: 0L
                Log.d("MediaUtils", "📏 비디오 길이: ${duration}ms")
                
                // Takes the frame at one second when the video is longer than one second, and
                // otherwise at the start. A missing or non-numeric duration counts as 0.
                val timeUs = if (duration > 1_000) 1_000_000L else 0L
                // OPTION_CLOSEST_SYNC picks the nearest sync frame to the requested time, so the
                // frame may not be exactly at that timestamp.
                retriever.getFrameAtTime(
                    timeUs,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
            } finally {
                // The retriever is released before the bitmap is used. The frame it returned is a
                // separate Bitmap and stays valid.
                retriever.release()
            }
            
            if (bitmap == null) {
                Log.w("MediaUtils", "⚠️ 비디오에서 프레임을 추출할 수 없음")
                return@withContext null
            }
            
            Log.d("MediaUtils", "✅ 프레임 추출 완료: ${bitmap.width}x${bitmap.height}")
            
            val scaleWidth = thumbWidth.toFloat() / bitmap.width
            val scaleHeight = thumbHeight.toFloat() / bitmap.height
            // This ratio has no cap at 1, so small frames are enlarged. For example, 160x120 into
            // 300x300 gives scale 1.875 and 300x225.
            val scale = minOf(scaleWidth, scaleHeight)
            
            val newWidth = (bitmap.width * scale).toInt()
            val newHeight = (bitmap.height * scale).toInt()
            
            val resizedBitmap = Bitmap.createScaledBitmap(
                bitmap,
                newWidth,
                newHeight,
                true
            )
            
            // createScaledBitmap could return the same bitmap when the size doesn't change, and
            // this recycle would then hit the bitmap that is compressed below.
            bitmap.recycle()
            
            val tempFile = File(context.cacheDir, "video_thumb_${System.currentTimeMillis()}.jpg")
            val outputStream = FileOutputStream(tempFile)
            
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.close()
            resizedBitmap.recycle()
            
            Log.d("MediaUtils", "✅ 썸네일 저장 완료: ${tempFile.absolutePath}")
            Uri.fromFile(tempFile)
        } catch (e: Exception) {
            Log.e("MediaUtils", "❌ 비디오 썸네일 생성 실패", e)
            null
        }
    }
    
    /**
     * Videos go through unchanged, so callers always get the input uri back.
     */
    suspend fun compressVideo(
        context: Context,
        videoUri: Uri
    ): Uri {
        // 압축 기능 비활성화 - 항상 원본 반환
        return videoUri
    }
    
    /**
     * Copies the input stream into outputFile and reports whether the copy exists and fits the
     * size limit. Any false result leaves no output file behind.
     */
    private suspend fun compressVideoSafely(
        context: Context,
        inputUri: Uri,
        outputFile: File,
        targetWidth: Int,
        targetHeight: Int,
        targetBitrate: Int
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("MediaUtils", "🔄 안전한 압축 시작")
            
            // 현재는 기본 파일 복사로 대체하되, 성공 여부를 명확히 표시
            val inputStream = context.contentResolver.openInputStream(inputUri)
                ?: return@withContext false
                
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            // Integer division, so anything under 1 MB logs as 0MB.
            Log.d("MediaUtils", "✅ 파일 복사 완료: ${outputFile.length() / 1024 / 1024}MB")
            
            // 파일 크기 제한 체크 (30MB)
            if (outputFile.length() > 30 * 1024 * 1024) {
                Log.w("MediaUtils", "⚠️ 파일이 너무 큼 (${outputFile.length() / 1024 / 1024}MB), 실제 압축 필요")
                // The limit is 30 * 1024 * 1024 = 31,457,280 bytes. A larger copy is deleted so a
                // false result never leaves a partial or oversized file.
                outputFile.delete()
                return@withContext false
            }
            
            true
        } catch (e: Exception) {
            Log.e("MediaUtils", "❌ 안전한 압축 실패", e)
            outputFile.delete()
            false
        }
    }
    
    
    /**
     * A file Uri maps straight to its path. A content Uri is first copied into a new cache file so
     * a plain path can be handed out. Any other scheme, or an exception, gives null.
     */
    private fun getFilePathFromUri(context: Context, uri: Uri): String? {
        return try {
            when (uri.scheme) {
                "file" -> uri.path
                "content" -> {
                    // Create a temporary file for content URIs
                    val tempFile = File(context.cacheDir, "temp_video_${System.currentTimeMillis()}.mp4")
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        tempFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    tempFile.absolutePath
                }
                else -> null
            }
        } catch (e: Exception) {
            Log.e("MediaUtils", "Failed to get file path from URI", e)
            null
        }
    }
    
    fun getImageDimensions(context: Context, uri: Uri): Pair<Int, Int>? {
        return try {
            val options = BitmapFactory.Options()
            // Only the header is parsed, so no pixel memory is allocated. The size arrives in
            // outWidth and outHeight.
            options.inJustDecodeBounds = true
            
            val inputStream = context.contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()
            
            // BitmapFactory leaves the out fields at -1 when it can't read the header, so a
            // positive check separates real sizes from failure.
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.outWidth to options.outHeight
            } else null
        } catch (e: Exception) {
            Log.e("MediaUtils", "Failed to get image dimensions", e)
            null
        }
    }
    
    fun getVideoInfo(context: Context, uri: Uri): VideoInfo? {
        return try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                
                // A missing metadata key becomes 0. A value that isn't an integer throws
                // NumberFormatException, and the outer catch turns that into null.
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                val bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: 0
                
                VideoInfo(width, height, duration, bitrate)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            Log.e("MediaUtils", "Failed to get video info", e)
            null
        }
    }
    
    fun getFileSize(context: Context, uri: Uri): Long {
        return try {
            // A null descriptor gives 0. statSize can be -1 when the descriptor isn't backed by a
            // regular file.
            context.contentResolver.openFileDescriptor(uri, "r")?.use {
                it.statSize
            } ?: 0L
        } catch (e: Exception) {
            Log.e("MediaUtils", "Failed to get file size", e)
            0L
        }
    }
    
    /**
     * duration holds the METADATA_KEY_DURATION value, which is in milliseconds. bitrate holds
     * METADATA_KEY_BITRATE.
     */
    data class VideoInfo(
        val width: Int,
        val height: Int,
        val duration: Long,
        val bitrate: Int
    )
    
    data class Quadruple<A, B, C, D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    )
    
    /**
     * Videos pass through untouched. For images, the compressor's result is used when getOrNull
     * yields a value; otherwise the image falls back to resizeImage with CHAT bounds (1280x1280,
     * quality 85).
     */
    suspend fun optimizeForChat(
        context: Context,
        uri: Uri,
        isVideo: Boolean = false,
        jpegCompressor: JpegCompressor? = null
    ): Uri {
        return if (isVideo) {
            uri
        } else {
            if (jpegCompressor != null) {
                val result = jpegCompressor.compressForChat(context, uri)
                result.getOrNull() ?: resizeImage(
                    context, uri, 
                    ImageQuality.CHAT.maxWidth, 
                    ImageQuality.CHAT.maxHeight, 
                    ImageQuality.CHAT.quality
                )
            } else {
                resizeImage(
                    context, uri, 
                    ImageQuality.CHAT.maxWidth, 
                    ImageQuality.CHAT.maxHeight, 
                    ImageQuality.CHAT.quality
                )
            }
        }
    }
    
    /**
     * Same flow as optimizeForChat, but the fallback uses POST bounds (1920x1920, quality 85).
     */
    suspend fun optimizeForPost(
        context: Context,
        uri: Uri,
        isVideo: Boolean = false,
        jpegCompressor: JpegCompressor? = null
    ): Uri {
        return if (isVideo) {
            uri
        } else {
            if (jpegCompressor != null) {
                val result = jpegCompressor.compressForPost(context, uri)
                result.getOrNull() ?: resizeImage(
                    context, uri, 
                    ImageQuality.POST.maxWidth, 
                    ImageQuality.POST.maxHeight, 
                    ImageQuality.POST.quality
                )
            } else {
                resizeImage(
                    context, uri, 
                    ImageQuality.POST.maxWidth, 
                    ImageQuality.POST.maxHeight, 
                    ImageQuality.POST.quality
                )
            }
        }
    }
    
    /**
     * thumbWidth and thumbHeight only apply on the fallback path. Whatever compressForThumbnail
     * produces is used as is.
     */
    suspend fun createOptimizedThumbnail(
        context: Context,
        uri: Uri,
        jpegCompressor: JpegCompressor? = null,
        thumbWidth: Int = 300,
        thumbHeight: Int = 300
    ): Uri {
        return if (jpegCompressor != null) {
            val result = jpegCompressor.compressForThumbnail(context, uri)
            result.getOrNull() ?: createImageThumbnail(context, uri, thumbWidth, thumbHeight)
        } else {
            createImageThumbnail(context, uri, thumbWidth, thumbHeight)
        }
    }
    
    /**
     * 원본 URL을 기반으로 썸네일 URL 생성
     */
    fun getThumbnailUrl(originalUrl: String): String {
        // The first matching branch wins. The match uses contains, not endsWith, and replace
        // rewrites every occurrence. For example, "a/photo.jpg" becomes "a/photo_thumb.jpg",
        // "clip.mov" becomes "clip_thumb.jpg", and "x.gif" becomes "x.gif_thumb".
        return when {
            // 이미지 파일
            originalUrl.contains(".jpg") -> originalUrl.replace(".jpg", "_thumb.jpg")
            originalUrl.contains(".jpeg") -> originalUrl.replace(".jpeg", "_thumb.jpeg")
            originalUrl.contains(".png") -> originalUrl.replace(".png", "_thumb.png")
            
            // 비디오 파일 (썸네일은 항상 JPG로 생성)
            originalUrl.contains(".mp4") -> originalUrl.replace(".mp4", "_thumb.jpg")
            originalUrl.contains(".mov") -> originalUrl.replace(".mov", "_thumb.jpg")
            originalUrl.contains(".avi") -> originalUrl.replace(".avi", "_thumb.jpg")
            originalUrl.contains(".webm") -> originalUrl.replace(".webm", "_thumb.jpg")
            originalUrl.contains(".mkv") -> originalUrl.replace(".mkv", "_thumb.jpg")
            
            // 기본적으로 파일명 끝에 _thumb 추가
            else -> "${originalUrl}_thumb"
        }
    }
    
    /**
     * 썸네일 URL에서 원본 URL 추출
     */
    fun getOriginalUrl(thumbnailUrl: String): String {
        // Removes every "_thumb" that sits just before a dot. For example, "a/photo_thumb.png"
        // becomes "a/photo.png".
        return thumbnailUrl.replace("_thumb.", ".")
    }
    
    /**
     * 로컬 파일에서 작은 썸네일 생성 (빠른 미리보기용)
     */
    suspend fun createLocalThumbnail(context: Context, mediaUri: Uri): Uri? = withContext(Dispatchers.IO) {
        try {
            // The branch depends on the MIME type the ContentResolver reports. A null or non-media
            // type skips both branches and returns null.
            val mimeType = context.contentResolver.getType(mediaUri)
            Log.d("MediaUtils", "🖼️ 로컬 썸네일 생성 시작: $mimeType")
            
            if (mimeType?.startsWith("video/") == true) {
                // 비디오 썸네일 생성
                Log.d("MediaUtils", "📹 비디오 썸네일 생성: $mediaUri")
                // Both branches use a 150x150 box at quality 75. The image branch keeps
                // createImageThumbnail's fallback to the original uri, while the video branch
                // yields null on failure.
                createVideoThumbnail(context, mediaUri, 150, 150, 75)
            } else if (mimeType?.startsWith("image/") == true) {
                // 이미지 썸네일 생성
                Log.d("MediaUtils", "🖼️ 이미지 썸네일 생성: $mediaUri")
                createImageThumbnail(context, mediaUri, 150, 150, 75)
            } else {
                Log.w("MediaUtils", "⚠️ 지원되지 않는 미디어 타입: $mimeType")
                null
            }
        } catch (e: Exception) {
            Log.e("MediaUtils", "❌ 로컬 썸네일 생성 실패", e)
            null
        }
    }
    
    /**
     * 빠른 비디오 썸네일 생성 (첫 프레임만) - 실패 시 null 반환
     */
    suspend fun createQuickVideoThumbnail(context: Context, videoUri: Uri): Uri? = withContext(Dispatchers.IO) {
        try {
            Log.d("MediaUtils", "⚡ 빠른 비디오 썸네일 생성: $videoUri")
            
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setDataSource(context, videoUri)
                
                // Get first frame only
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                retriever.release()
            }
            
            bitmap?.let { frame ->
                // Resize to thumbnail
                val scale = 150f / maxOf(frame.width, frame.height)
                val thumbnail = Bitmap.createScaledBitmap(
                    frame,
                    (frame.width * scale).toInt().coerceAtLeast(1),
                    (frame.height * scale).toInt().coerceAtLeast(1),
                    false
                )
                frame.recycle()
                
                // Save to temporary file
                val tempFile = File(context.cacheDir, "quick_thumb_${System.currentTimeMillis()}.jpg")
                val out = FileOutputStream(tempFile)
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 60, out)
                out.close()
                
                thumbnail.recycle()
                val resultUri = Uri.fromFile(tempFile)
                Log.d("MediaUtils", "✅ 빠른 썸네일 생성 완료: $resultUri")
                // Returning here skips the failure log below, which only runs when no frame was
                // extracted.
                return@withContext resultUri
            }
            
            Log.w("MediaUtils", "⚠️ 비디오 프레임 추출 실패")
            null
        } catch (e: Exception) {
            Log.e("MediaUtils", "❌ 빠른 썸네일 생성 실패", e)
            null
        }
    }
}
