/*
 * Turns an image behind a content Uri into a downscaled JPEG in the app cache directory and
 * returns a file Uri to it inside a Result. The four public compress methods only choose a
 * longest-side pixel limit, a starting quality and a byte budget, then hand them to compressImage.
 * That method decodes the source, shrinks it with resizeBitmapIfNeeded, lowers quality in
 * compressToJPEG until the byte budget is met, writes the bytes to a timestamped cache file and
 * recycles the bitmaps. cleanupTempFiles later deletes those files by their shared name pattern
 * once they are old enough. The class keeps no state between calls.
 */
package com.lanrivan.spiderdesk.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class JpegCompressor @Inject constructor() {
    
    /**
     * Each preset is a triple of quality, longest-side limit in pixels and byte budget, used
     * together by one public method.
     */
    companion object {
        // 품질 설정 (0-100)
        const val QUALITY_CHAT = 85         // 채팅용: 높은 품질 (파일 작음)
        const val QUALITY_POST = 90         // 포스팅용: 최고 품질
        const val QUALITY_THUMBNAIL = 75    // 썸네일용: 낮은 품질 (파일 매우 작음)
        
        // 크기 설정
        const val MAX_SIZE_CHAT = 1280      // 채팅용: 1280px
        const val MAX_SIZE_POST = 1920      // 포스팅용: 1920px
        const val MAX_SIZE_THUMBNAIL = 320  // 썸네일용: 320px
        
        // 파일 크기 제한 (바이트)
        const val MAX_FILE_SIZE_CHAT = 512 * 1024          // 512KB
        const val MAX_FILE_SIZE_POST = 1024 * 1024         // 1MB
        const val MAX_FILE_SIZE_THUMBNAIL = 64 * 1024      // 64KB
    }
    
    /**
     * 채팅용 이미지 압축 (크기: 1280px, 품질: 85)
     */
    suspend fun compressForChat(context: Context, sourceUri: Uri): Result<Uri> {
        return compressImage(
            context = context,
            sourceUri = sourceUri,
            maxSize = MAX_SIZE_CHAT,
            quality = QUALITY_CHAT,
            maxFileSize = MAX_FILE_SIZE_CHAT,
            fileNameSuffix = "_chat_jpg"
        )
    }
    
    /**
     * 포스팅용 이미지 압축 (크기: 1920px, 품질: 90)
     */
    suspend fun compressForPost(context: Context, sourceUri: Uri): Result<Uri> {
        return compressImage(
            context = context,
            sourceUri = sourceUri,
            maxSize = MAX_SIZE_POST,
            quality = QUALITY_POST,
            maxFileSize = MAX_FILE_SIZE_POST,
            fileNameSuffix = "_post_jpg"
        )
    }
    
    /**
     * 썸네일용 이미지 압축 (크기: 320px, 품질: 75)
     */
    suspend fun compressForThumbnail(context: Context, sourceUri: Uri): Result<Uri> {
        return compressImage(
            context = context,
            sourceUri = sourceUri,
            maxSize = MAX_SIZE_THUMBNAIL,
            quality = QUALITY_THUMBNAIL,
            maxFileSize = MAX_FILE_SIZE_THUMBNAIL,
            fileNameSuffix = "_thumb_jpg"
        )
    }
    
    /**
     * 사용자 정의 압축
     */
    suspend fun compressCustom(
        context: Context,
        sourceUri: Uri,
        maxSize: Int = MAX_SIZE_POST,
        quality: Int = QUALITY_POST,
        maxFileSize: Int = MAX_FILE_SIZE_POST
    ): Result<Uri> {
        return compressImage(
            context = context,
            sourceUri = sourceUri,
            maxSize = maxSize,
            quality = quality,
            maxFileSize = maxFileSize,
            fileNameSuffix = "_custom_jpg"
        )
    }
    
    /**
     * 실제 압축 로직
     */
    private suspend fun compressImage(
        context: Context,
        sourceUri: Uri,
        maxSize: Int,
        quality: Int,
        maxFileSize: Int,
        fileNameSuffix: String
    ): Result<Uri> = withContext(Dispatchers.IO) {
        // Every exception inside this block becomes Result.failure, so callers handle errors
        // through the Result and not through a throw.
        try {
            // Read only for the log and the saving ratio below; it is 0 when the stream cannot be
            // opened or throws.
            val originalSize = getFileSize(context, sourceUri)
            Log.d("JpegCompressor", "📊 원본 이미지: ${originalSize / 1024}KB")
            
            // 1. 이미지 읽기
            val inputStream = context.contentResolver.openInputStream(sourceUri)
                ?: return@withContext Result.failure(IOException("Cannot open input stream"))
            
            // use closes the stream after decoding; decodeStream gives null for data it cannot
            // decode, which is turned into a failure.
            val originalBitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                ?: return@withContext Result.failure(IOException("Cannot decode bitmap"))
            
            Log.d("JpegCompressor", "📐 원본 해상도: ${originalBitmap.width}x${originalBitmap.height}")
            
            // 2. 크기 조정
            val resizedBitmap = resizeBitmapIfNeeded(originalBitmap, maxSize)
            // resizeBitmapIfNeeded returns the same instance when no scaling happens, so reference
            // inequality means a new bitmap was made.
            if (resizedBitmap != originalBitmap) {
                Log.d("JpegCompressor", "📏 리사이징 완료: ${resizedBitmap.width}x${resizedBitmap.height}")
            }
            
            // 3. JPEG 압축
            val compressedData = compressToJPEG(resizedBitmap, quality, maxFileSize)
            
            // 4. 파일로 저장
            val tempFile = createTempFile(context, fileNameSuffix)
            FileOutputStream(tempFile).use { fos ->
                fos.write(compressedData)
            }
            
            // 5. 결과 로그
            val compressedSize = compressedData.size
            // 원본 크기를 알 수 없으면(0) 압축률은 0으로 표시
            val compressionRatio = if (originalSize > 0) (originalSize - compressedSize) * 100 / originalSize else 0L
            
            Log.d("JpegCompressor", "✅ JPEG 압축 완료:")
            Log.d("JpegCompressor", "   원본: ${originalSize / 1024}KB -> 압축: ${compressedSize / 1024}KB")
            Log.d("JpegCompressor", "   압축률: ${compressionRatio}% 절약")
            Log.d("JpegCompressor", "   품질: ${quality}%, 최대크기: ${maxSize}px")
            
            // 6. 메모리 정리
            if (resizedBitmap != originalBitmap) {
                resizedBitmap.recycle()
            }
            originalBitmap.recycle()
            
            // The Uri points into cacheDir, where cleanupTempFiles can later find the file by its
            // "_jpg" suffix.
            Result.success(Uri.fromFile(tempFile))
            
        } catch (e: Exception) {
            Log.e("JpegCompressor", "❌ JPEG 압축 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 필요시만 리사이징
     */
    private fun resizeBitmapIfNeeded(originalBitmap: Bitmap, maxSize: Int): Bitmap {
        val width = originalBitmap.width
        val height = originalBitmap.height
        
        // An image whose longer side is already within the limit is returned untouched, never
        // upscaled.
        if (maxOf(width, height) <= maxSize) {
            return originalBitmap  // 리사이징 불필요
        }
        
        // 비율 유지하며 크기 조정
        val scaleFactor = maxSize.toFloat() / maxOf(width, height)
        // toInt truncates, so a side can come out one pixel short of the exact scaled value.
        val newWidth = (width * scaleFactor).toInt()
        val newHeight = (height * scaleFactor).toInt()
        
        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
    }
    
    /**
     * JPEG로 압축 (크기 맞춤 포함)
     */
    private fun compressToJPEG(bitmap: Bitmap, quality: Int, maxFileSize: Int): ByteArray {
        var currentQuality = quality
        var result: ByteArray
        
        // The loop tries the given quality first, then steps down by 5 while quality stays above
        // 30. Starting at 85 it tries 85, 80 and so on down to 35, eleven attempts. If 35 is still
        // over budget, those bytes are returned anyway. A starting quality of 30 or less is tried
        // exactly once.
        do {
            // A fresh stream each pass keeps the bytes of an earlier, larger attempt out of the
            // result.
            val byteArrayOutputStream = ByteArrayOutputStream()
            
            // JPEG 형식으로 압축
            bitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, byteArrayOutputStream)
            
            result = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            
            Log.d("JpegCompressor", "🎯 품질 ${currentQuality}%: ${result.size / 1024}KB")
            
            // 파일 크기가 제한 이하면 완료
            if (result.size <= maxFileSize) {
                break
            }
            
            // 품질을 5%씩 감소시키며 재시도
            currentQuality -= 5
            
        } while (currentQuality > 30)  // 최소 품질 30%
        
        return result
    }
    
    private fun createTempFile(context: Context, suffix: String): File {
        // The millisecond timestamp separates files made at different times, and the suffix puts
        // the preset into the name.
        val fileName = "img_${System.currentTimeMillis()}${suffix}.jpg"
        return File(context.cacheDir, fileName)
    }
    
    private fun getFileSize(context: Context, uri: Uri): Long {
        return try {
            // available() is used as the size; a null stream or any exception yields 0.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                inputStream.available().toLong()
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
    
    /**
     * 임시 파일 정리
     */
    suspend fun cleanupTempFiles(context: Context) = withContext(Dispatchers.IO) {
        try {
            // The filter matches names ending in ".jpg" that contain "_jpg", which fits every name
            // createTempFile builds from the four suffixes.
            context.cacheDir.listFiles { file ->
                file.name.endsWith(".jpg") && file.name.contains("_jpg")
            }?.forEach { file ->
                val ageHours = (System.currentTimeMillis() - file.lastModified()) / (1000 * 60 * 60)
                if (ageHours > 24) {
                    file.delete()
                    Log.d("JpegCompressor", "🗑️ 임시 JPEG 파일 삭제: ${file.name}")
                }
            }
        } catch (e: Exception) {
            // Failures are logged and not returned, so cleanup never reports an error to its
            // caller.
            Log.e("JpegCompressor", "임시 파일 정리 실패", e)
        }
    }
    
    /**
     * WebP 지원 여부 확인
     */
    fun isWebPSupported(): Boolean {
        return true
    }
}
