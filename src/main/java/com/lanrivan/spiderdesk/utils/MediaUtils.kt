/*
 * Decodes images from content URIs into bounded, upright bitmaps and pulls preview frames from
 * videos, with helpers that save results as JPEG files in the app cache. Every image path runs
 * through the bitmap-returning createImageThumbnail: a bounds-only decode, a power-of-two sample
 * size, a full decode, EXIF rotation, then an aspect-preserving downscale. The Uri-returning
 * helpers fall back to the input URI on any exception, and video URIs pass through unchanged.
 */
package com.lanrivan.spiderdesk.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.min

object MediaUtils {
    
    /**
     * 이미지 썸네일을 생성하고 원본 비율을 유지합니다
     */
    @Throws(FileNotFoundException::class)
    fun createImageThumbnail(
        context: Context,
        imageUri: Uri,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        // The URI is opened three times in all: here for the bounds, again below for the pixels,
        // and once more inside rotateImageIfRequired for EXIF.
        val inputStream = context.contentResolver.openInputStream(imageUri)
            ?: throw IllegalArgumentException("Cannot open image URI")
        
        return inputStream.use { stream ->
            // 첫 번째 디코딩: 크기만 확인
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
            // returned; this read consumes the stream, so the pixels are decoded from a second
            // stream.
            BitmapFactory.decodeStream(stream, null, options)

            val originalWidth = options.outWidth
            val originalHeight = options.outHeight

            // inSampleSize 계산
            val inSampleSize = calculateSampleSize(originalWidth, originalHeight, maxWidth, maxHeight)

            // 두 번째 디코딩: 실제 이미지
            val options2 = BitmapFactory.Options().apply {
                this.inSampleSize = inSampleSize
                this.inJustDecodeBounds = false
            }
            
            // 새로운 InputStream으로 디코딩
            val inputStream2 = context.contentResolver.openInputStream(imageUri)
                ?: throw IllegalArgumentException("Cannot open image URI for decoding")
            
            inputStream2.use { stream2 ->
                val bitmap = BitmapFactory.decodeStream(stream2, null, options2)
                    ?: throw IllegalArgumentException("Cannot decode image")

                // EXIF 회전 정보 처리
                val rotatedBitmap = rotateImageIfRequired(context, bitmap, imageUri)

                // 비율을 유지하며 리사이즈
                resizeBitmap(rotatedBitmap, maxWidth, maxHeight)
            }
        }
    }

    /**
     * 최대 크기를 넘지 않도록 2의 거듭제곱 샘플링 비율을 계산합니다
     */
    private fun calculateSampleSize(
        width: Int,
        height: Int,
        maxWidth: Int,
        maxHeight: Int
    ): Int {
        // Doubles the factor while both halved dimensions, divided by it, still reach the maximum,
        // so the decoded image stays at least as large as the bounds and resizeBitmap does the
        // final shrink. Example: 4000x3000 into 1280x1280 gives halves of 2000 and 1500; at 1 both
        // pass, so the factor becomes 2; at 2, 750 is below 1280, so 2 is returned and the decode
        // is 2000x1500.
        var inSampleSize = 1
        if (height > maxHeight || width > maxWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            while ((halfHeight / inSampleSize) >= maxHeight && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
    
    /**
     * 이미지의 EXIF 정보를 확인하여 필요시 회전시킵니다
     */
    private fun rotateImageIfRequired(
        context: Context,
        bitmap: Bitmap,
        imageUri: Uri
    ): Bitmap {
        return try {
            // If this third stream cannot be opened, the decoded bitmap is returned unrotated.
            val inputStream = context.contentResolver.openInputStream(imageUri) ?: return bitmap
            val exif = inputStream.use { ExifInterface(it) }
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            
            // Only the three pure rotations are handled; mirrored, transposed, transverse or
            // missing orientations leave the bitmap as decoded.
            val rotationAngle = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            
            if (rotationAngle != 0f) {
                rotateImage(bitmap, rotationAngle)
            } else {
                bitmap
            }
        } catch (e: Exception) {
            bitmap // EXIF 읽기 실패 시 원본 반환
        }
    }
    
    /**
     * Bitmap을 지정된 각도로 회전시킵니다
     */
    private fun rotateImage(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // Filtering is on; for 90 or 270 degrees the new bitmap's width is the source height, and
        // its height is the source width.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
    
    /**
     * Bitmap을 비율을 유지하며 리사이즈합니다
     */
    private fun resizeBitmap(
        bitmap: Bitmap,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        
        // 비율 유지를 위해 작은 쪽에 맞춤
        val scaleX = maxWidth.toFloat() / width
        val scaleY = maxHeight.toFloat() / height
        // Example: 2000x1500 into 1280x1280 gives ratios of 0.64 and about 0.853, so 0.64 is used
        // and the result is 1280x960.
        val scale = min(scaleX, scaleY)
        
        // 스케일이 1 이상이면 업스케일되므로 원본 반환
        if (scale >= 1.0f) {
            // The same instance is returned, so the caller may get the decoded or rotated bitmap
            // itself.
            return bitmap
        }
        
        val newWidth = (width * scale).toInt()
        val newHeight = (height * scale).toInt()
        
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }
    
    /**
     * 이미지 최적화 - 리사이즈
     */
    @Throws(FileNotFoundException::class)
    fun optimizeImage(
        context: Context,
        imageUri: Uri,
        maxWidth: Int = 1920,
        maxHeight: Int = 1920,
        quality: Int = 85
    ): Bitmap {
        // Delegates directly to the bitmap-returning createImageThumbnail with the given bounds,
        // which default to 1920x1920.
        return createImageThumbnail(context, imageUri, maxWidth, maxHeight)
    }
    
    /**
     * 비디오 썸네일을 생성합니다
     */
    fun createVideoThumbnail(
        context: Context,
        videoUri: Uri
    ): Bitmap? {
        return try {
            android.util.Log.d("MediaUtils", "\ud83d\uddbc\ufe0f \ube44\ub514\uc624 \uc378\ub124\uc77c \uc0dd\uc131 \uc2dc\uc791: $videoUri")
            
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, videoUri)
            } catch (e: Exception) {
                // URI로 설정에 실패하면 파일 경로로 재시도
                android.util.Log.w("MediaUtils", "\uccab \ubc88\uc9f8 \uc2dc\ub3c4 \uc2e4\ud328, \ud30c\uc77c \uacbd\ub85c\ub85c \uc7ac\uc2dc\ub3c4: ${e.message}")
                
                // 비디오 URI에서 실제 파일 경로 추출
                try {
                    val cursor = context.contentResolver.query(videoUri, null, null, null, null)
                    cursor?.use {
                        if (it.moveToFirst()) {
                            // Reads the path from the MediaStore DATA column. A missing column, an
                            // empty cursor or a null cursor throws, which releases the retriever
                            // and reaches the outer catch, so the method returns null.
                            val columnIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                            val filePath = it.getString(columnIndex)
                            retriever.setDataSource(filePath)
                        } else {
                            throw Exception("\ube44\ub514\uc624 \ud30c\uc77c \uacbd\ub85c\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc74c")
                        }
                    } ?: throw Exception("Cursor\uac00 null")
                } catch (e2: Exception) {
                    retriever.release()
                    throw e2
                }
            }
            
            // 여러 타임스탬프 시도 (0초, 1초, 0.5초, 2초)
            val timestamps = listOf(0L, 1000000L, 500000L, 2000000L)
            var thumbnail: Bitmap? = null
            
            // Timestamps are in microseconds; the first non-null frame wins and later ones are
            // skipped, and OPTION_CLOSEST_SYNC may return a sync frame near, not exactly at, the
            // requested time.
            for (timestamp in timestamps) {
                try {
                    thumbnail = retriever.getFrameAtTime(timestamp, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    if (thumbnail != null) {
                        android.util.Log.d("MediaUtils", "\u2705 \uc378\ub124\uc77c \uc0dd\uc131 \uc131\uacf5 (${timestamp/1000000.0}\ucd08): ${thumbnail.width}x${thumbnail.height}")
                        break
                    }
                } catch (e: Exception) {
                    android.util.Log.w("MediaUtils", "\ud504\ub808\uc784 \ucd94\ucd9c \uc2e4\ud328 (${timestamp/1000000.0}\ucd08): ${e.message}")
                }
            }
            
            // Exceptions from single frames are caught inside the loop, so they never skip this
            // release.
            retriever.release()
            
            if (thumbnail == null) {
                android.util.Log.w("MediaUtils", "\u26a0\ufe0f \ubaa8\ub4e0 \ud0c0\uc784\uc2a4\ud0ec\ud504\uc5d0\uc11c \uc378\ub124\uc77c \uc0dd\uc131 \uc2e4\ud328")
            }
            
            thumbnail
        } catch (e: Exception) {
            android.util.Log.e("MediaUtils", "\u274c \uc378\ub124\uc77c \uc0dd\uc131 \uc608\uc678: ${e.message}", e)
            null
        }
    }
    
    /**
     * 파일 크기를 확인합니다
     */
    fun getFileSize(context: Context, uri: Uri): Long {
        // Returns 0 for a null or empty cursor, a missing SIZE column or any exception, so 0 does
        // not tell an empty file apart from an unknown size.
        return try {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                val sizeIndex = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                if (sizeIndex != -1 && it.moveToFirst()) {
                    it.getLong(sizeIndex)
                } else {
                    0
                }
            } ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 채팅용 미디어 최적화: 이미지는 EXIF 회전을 반영해 리사이즈/압축하며, 원본 URI를 변경하지 않습니다.
     */
    fun optimizeForChat(
        context: Context,
        uri: Uri,
        isVideo: Boolean
    ): Uri {
        // Only images are decoded, capped at 1280x1280 and saved as JPEG at quality 85.
        if (isVideo) return uri
        return try {
            // 최대 1280x1280, JPEG 85
            val bitmap = optimizeImage(context, uri, maxWidth = 1280, maxHeight = 1280, quality = 85)
            // 외부 저장소에 임시 파일로 저장하지 않고 캐시 디렉터리에 저장
            val cacheFile = File(context.cacheDir, "optimized_${System.currentTimeMillis()}.jpg")
            // The copy goes to a cache file named with the current millisecond time and is written
            // through a file URI; the input URI is never written to.
            val os = context.contentResolver.openOutputStream(Uri.fromFile(cacheFile))
            os?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it)
            }
            Uri.fromFile(cacheFile)
        } catch (e: Exception) {
            // Any failure while decoding or writing falls back to the original URI.
            uri
        }
    }

    /**
     * 썸네일을 생성해 캐시 디렉터리에 JPEG로 저장하고 그 URI를 반환합니다
     */
    fun createImageThumbnail(
        context: Context,
        uri: Uri,
        thumbWidth: Int,
        thumbHeight: Int,
        quality: Int
    ): Uri {
        // This overload takes a quality value, reuses the decode, rotate and resize path, and
        // stores the result in a cache file whose name starts with thumb_.
        return try {
            val bitmap = createImageThumbnail(context, uri, thumbWidth, thumbHeight)
            val cacheFile = File(context.cacheDir, "thumb_${System.currentTimeMillis()}.jpg")
            val os = context.contentResolver.openOutputStream(Uri.fromFile(cacheFile))
            os?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            Uri.fromFile(cacheFile)
        } catch (e: Exception) {
            // 실패 시 원본 반환
            uri
        }
    }

    /**
     * 이미지 리사이즈 (비율 유지)
     */
    fun resizeImage(
        context: Context,
        imageUri: Uri,
        maxWidth: Int,
        maxHeight: Int,
        quality: Int = 85
    ): Uri {
        return try {
            // Follows the optimizeForChat pattern, but with bounds and quality chosen by the
            // caller, and saves under a resized_ prefix.
            val bitmap = optimizeImage(context, imageUri, maxWidth, maxHeight, quality)
            val cacheFile = File(context.cacheDir, "resized_${System.currentTimeMillis()}.jpg")
            val os = context.contentResolver.openOutputStream(Uri.fromFile(cacheFile))
            os?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            Uri.fromFile(cacheFile)
        } catch (e: Exception) {
            imageUri
        }
    }

    /**
     * 비디오 압축 (현재는 원본 반환)
     */
    fun compressVideo(context: Context, videoUri: Uri): Uri {
        // Returns the input URI as it is; no compression is performed.
        return videoUri
    }
}
