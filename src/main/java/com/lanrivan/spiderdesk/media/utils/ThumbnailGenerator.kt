package com.lanrivan.spiderdesk.media.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.media.compression.ImagePreset
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 이미지/비디오 파일로부터 썸네일을 생성한다.
 *    - 이미지 썸네일: 정사각형/원본비율 옵션 지원
 *    - 비디오 썸네일: MediaMetadataRetriever 기반 프레임 캡처
 *    - 썸네일 크기와 JPEG 품질은 ImagePreset 기반
 *    - 생성된 썸네일은 캐시 디렉터리의 임시 JPEG 파일로 저장
 */
@Singleton
class ThumbnailGenerator @Inject constructor(
    private val context: Context
) {

    companion object {
        private const val TAG = "ThumbnailGenerator"
        private const val TEMP_THUMB_PREFIX = "thumb_"
        private const val TEMP_THUMB_SUFFIX = ".jpg"
    }

    /**
     * 이미지에서 썸네일 생성 (ImagePreset 설정 기반)
     * @param uri 원본 이미지 URI
     * @param preset 이미지 설정 프리셋
     * @param cropSquare 정사각형 크롭 여부 (기본값: true)
     * @return 썸네일 생성 결과
     */
    suspend fun createImageThumbnail(
        uri: Uri,
        preset: ImagePreset,
        cropSquare: Boolean = true
    ): ThumbnailResult = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "🖼️ 이미지 썸네일 생성 시작: $uri")

            // 원본 이미지 로드
            val inputStream = context.contentResolver.openInputStream(uri)
            val originalBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            // decodeStream yields null for unreadable data or a null stream. Both end up as an
            // Error result.
            if (originalBitmap == null) {
                throw IllegalArgumentException("이미지를 로드할 수 없습니다: $uri")
            }

            Log.d(TAG, "🔍 원본 해상도: ${originalBitmap.width}x${originalBitmap.height}")

            // ImagePreset 기반 썸네일 크기 결정
            val thumbnailSize = preset.getThumbnailSize()
            val thumbnailBitmap = if (cropSquare) {
                createSquareThumbnail(originalBitmap, thumbnailSize)
            } else {
                createAspectRatioThumbnail(originalBitmap, thumbnailSize)
            }

            Log.d(TAG, "📐 썸네일 해상도: ${thumbnailBitmap.width}x${thumbnailBitmap.height}")

            // 임시 파일에 저장
            val tempFile = createTempThumbnailFile()
            FileOutputStream(tempFile).use { outputStream ->
                val success = thumbnailBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    preset.getThumbnailQuality(), // ImagePreset에서 설정값 가져오기
                    outputStream
                )

                if (!success) {
                    throw RuntimeException("썸네일 압축 실패")
                }
            }

            val fileSize = tempFile.length()
            Log.d(TAG, "✅ 썸네일 생성 완료: ${fileSize / 1024}KB")

            // 메모리 해제
            originalBitmap.recycle()
            thumbnailBitmap.recycle()

            ThumbnailResult.Success(
                uri = Uri.fromFile(tempFile),
                size = fileSize,
                dimensions = Pair(thumbnailBitmap.width, thumbnailBitmap.height)
            )

        } catch (e: Exception) {
            Log.e(TAG, "❌ 이미지 썸네일 생성 실패: $uri", e)
            // Every failure is returned as Error rather than thrown to the caller.
            ThumbnailResult.Error(e.message ?: "썸네일 생성 실패")
        }
    }

    /**
     * 비디오에서 썸네일 생성 (ImagePreset 설정 기반)
     * @param uri 원본 비디오 URI
     * @param preset 이미지 설정 프리셋
     * @param timeUs 프레임 추출 시간 (마이크로초, 기본값: 1초)
     * @param cropSquare 정사각형 크롭 여부 (기본값: true) 
     * @return 썸네일 생성 결과
     */
    suspend fun createVideoThumbnail(
        uri: Uri,
        preset: ImagePreset,
        timeUs: Long = 1_000_000L, // 1초 (마이크로초 단위)
        cropSquare: Boolean = true
    ): ThumbnailResult = withContext(Dispatchers.IO) {
        // This is declared outside try so finally can release it even when setDataSource throws.
        var retriever: MediaMetadataRetriever? = null
        try {
            Log.d(TAG, "🎬 비디오 썸네일 생성 시작: $uri")

            retriever = MediaMetadataRetriever()
            retriever.setDataSource(context, uri)

            // 비디오 정보 가져오기
            val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing metadata falls back to 0 instead of failing.
            val duration: Long = durationText?.toLongOrNull() ?: 0L
            
            val widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val videoWidth: Int = widthText?.toIntOrNull() ?: 0
            
            val heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val videoHeight: Int = heightText?.toIntOrNull() ?: 0

            Log.d(TAG, "🎬 비디오 정보: ${videoWidth}x${videoHeight}, 길이: ${duration}ms")

            // 시간 조정: 긴 비디오는 요청 시간과 전체 길이의 10% 지점 중 앞선 시점, 그 외에는 1초 지점
            val actualTimeUs = if (duration > 10000L) { // 10초 초과인 경우
                // Duration is in milliseconds and timeUs in microseconds, so duration * 1000 / 10
                // is 10% of the length in microseconds. Example: a 15 s video with timeUs
                // 5,000,000 gives min(5,000,000, 1,500,000), which is 1.5 s. With the default of 1
                // s, any video over 10 s resolves to 1 s.
                minOf(timeUs, duration * 1000 / 10) // 전체 길이의 10% 지점
            } else {
                // The requested timeUs is ignored here.
                1_000_000L // 1초
            }

            // 비디오 프레임 추출 (가장 가까운 동기 프레임)
            val frameBitmap = retriever.getFrameAtTime(
                actualTimeUs,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            ) ?: throw RuntimeException("비디오에서 썸네일 프레임을 추출할 수 없습니다")

            Log.d(TAG, "🖼️ 추출된 프레임: ${frameBitmap.width}x${frameBitmap.height}")

            // ImagePreset 기반 썸네일 크기 결정
            val thumbnailSize = preset.getThumbnailSize()
            val thumbnailBitmap = if (cropSquare) {
                createSquareThumbnail(frameBitmap, thumbnailSize)
            } else {
                createAspectRatioThumbnail(frameBitmap, thumbnailSize)
            }

            // 임시 파일에 저장
            val tempFile = createTempThumbnailFile()
            FileOutputStream(tempFile).use { outputStream ->
                val success = thumbnailBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    preset.getThumbnailQuality(), // ImagePreset에서 설정값 가져오기
                    outputStream
                )

                if (!success) {
                    throw RuntimeException("썸네일 압축 실패")
                }
            }

            val fileSize = tempFile.length()
            Log.d(TAG, "✅ 비디오 썸네일 생성 완료: ${fileSize / 1024}KB")

            // 메모리 해제
            frameBitmap.recycle()
            thumbnailBitmap.recycle()

            ThumbnailResult.Success(
                uri = Uri.fromFile(tempFile),
                size = fileSize,
                dimensions = Pair(thumbnailBitmap.width, thumbnailBitmap.height)
            )

        } catch (e: Exception) {
            Log.e(TAG, "❌ 비디오 썸네일 생성 실패: $uri", e)
            ThumbnailResult.Error(e.message ?: "비디오 썸네일 생성 실패")
        } finally {
            // A release failure is only logged, so it never replaces the Success or Error already
            // produced.
            try {
                retriever?.release()
            } catch (e: Exception) {
                Log.w(TAG, "MediaMetadataRetriever 해제 실패", e)
            }
        }
    }

    /**
     * 정사각형 썸네일 생성 (중심 크롭)
     */
    private fun createSquareThumbnail(originalBitmap: Bitmap, targetSize: Int): Bitmap {
        val width = originalBitmap.width
        val height = originalBitmap.height

        // 정사각형으로 자를 크기 계산
        val cropSize = minOf(width, height)
        // This centres the crop. Example: 1920x1080 gives cropSize 1080, cropX 420, cropY 0.
        val cropX = (width - cropSize) / 2
        val cropY = (height - cropSize) / 2

        // 정사각형으로 크롭
        val croppedBitmap = Bitmap.createBitmap(
            originalBitmap,
            cropX, cropY,
            cropSize, cropSize
        )

        // 목표 크기로 리썸플링
        return if (cropSize != targetSize) {
            val scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, targetSize, targetSize, true)
            // createScaledBitmap can hand back its source when no scaling is needed, and recycling
            // it then would recycle the result.
            if (croppedBitmap != scaledBitmap) {
                croppedBitmap.recycle() // 중간 결과물 메모리 해제
            }
            scaledBitmap
        } else {
            croppedBitmap
        }
    }

    /**
     * 원본 비율 유지 썸네일 생성 (최대 크기 제한)
     */
    private fun createAspectRatioThumbnail(originalBitmap: Bitmap, maxDimension: Int): Bitmap {
        val width = originalBitmap.width
        val height = originalBitmap.height
        // Square images have a ratio of exactly 1 and take the else branch, giving maxDimension x
        // maxDimension.
        val aspectRatio = width.toFloat() / height.toFloat()

        // Example: 4000x3000 with 320 gives 320x240. A very thin image can truncate one side to 0;
        // createScaledBitmap then throws, and that surfaces as Error.
        val (newWidth, newHeight) = if (aspectRatio > 1) {
            // 가로가 더 긴 경우
            maxDimension to (maxDimension / aspectRatio).toInt()
        } else {
            // 세로가 더 긴 경우
            (maxDimension * aspectRatio).toInt() to maxDimension
        }

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true)
    }

    /**
     * 임시 썸네일 파일 생성
     */
    private fun createTempThumbnailFile(): File {
        // Each call gets a uniquely named file in the cache directory. Nothing here deletes it.
        return File.createTempFile(TEMP_THUMB_PREFIX, TEMP_THUMB_SUFFIX, context.cacheDir)
    }

    /**
     * 빠른 썸네일 생성 (저품질, 빠른 처리)
     * @param uri 원본 이미지 URI
     * @param size 썸네일 크기 (기본값: 200px)
     * @param quality JPEG 품질 (기본값: 60%)
     */
    suspend fun createQuickThumbnail(
        uri: Uri,
        size: Int = 200,
        quality: Int = 60
    ): ThumbnailResult = withContext(Dispatchers.IO) {
        try {
            // 원본 이미지 로드 (리썸플링으로 메모리 절약)
            val options = BitmapFactory.Options().apply {
                // A bounds-only decode returns no bitmap and only fills outWidth/outHeight. The
                // stream is consumed by it, so the URI is opened again for the real decode.
                inJustDecodeBounds = true
            }

            val inputStream = context.contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()

            // 샘플 크기 계산
            options.inSampleSize = calculateInSampleSize(options, size, size)
            options.inJustDecodeBounds = false

            val inputStream2 = context.contentResolver.openInputStream(uri)
            val originalBitmap = BitmapFactory.decodeStream(inputStream2, null, options)
            inputStream2?.close()

            // After this check the sampled bitmap is scaled straight to size x size without
            // cropping, so non-square sources are stretched.
            if (originalBitmap == null) {
                throw IllegalArgumentException("이미지 로드 실패")
            }

            // 최종 썸네일 생성
            val thumbnailBitmap = Bitmap.createScaledBitmap(originalBitmap, size, size, false)

            // 임시 파일에 저장
            val tempFile = createTempThumbnailFile()
            FileOutputStream(tempFile).use { outputStream ->
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }

            // 메모리 해제
            originalBitmap.recycle()
            thumbnailBitmap.recycle()

            // The dimensions are always reported as size x size, whatever the source shape.
            ThumbnailResult.Success(
                uri = Uri.fromFile(tempFile),
                size = tempFile.length(),
                dimensions = Pair(size, size)
            )

        } catch (e: Exception) {
            Log.e(TAG, "빠른 썸네일 생성 실패: $uri", e)
            ThumbnailResult.Error(e.message ?: "썸네일 생성 실패")
        }
    }

    /**
     * 메모리 효율적인 리썸플링 계산
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // An image already within bounds keeps a factor of 1. So does a failed bounds decode
        // (outWidth/outHeight are -1), which leaves the second decode to return null.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // This keeps both decoded sides at or above the request, doubling each pass. Example:
            // 4000x3000 with 200x200 gives half 2000x1500, and the factor goes 2, 4, 8. At 8 the
            // halves are 250x187 and 187 < 200 stops it, so the decode is 500x375.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
