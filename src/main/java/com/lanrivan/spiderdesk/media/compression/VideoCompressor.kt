/*
 * Re-encodes a video to H.264 video and AAC audio with Media3 Transformer, capping the height at
 * 1080 while keeping the aspect ratio. compressVideo first resolves the input on IO, copying a
 * content URI into the cache. It then measures the size and reads the first video track with
 * getVideoInfo, and deletes that copy. needsCompression then decides from codec, resolution and
 * bitrate whether an export runs at all; if not, the input URI comes back as a Success with ratio
 * 0. Otherwise a Transformer writes to outputFile, its listener resumes the suspended call with a
 * Success or an Error, and cancelling the coroutine cancels the export.
 */
package com.lanrivan.spiderdesk.media.compression

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 비디오 압축 엔진 (Media3 Transformer 사용)
 * 
 * 범용적 H.264 압축 로직:
 * - 코덱을 H.264(AVC)로 강제 변환
 * - 높이를 최대 1080px로 리사이징 (비율 유지)
 * 
 * @param context Application Context
 */
@Singleton
class VideoCompressor @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "VideoCompressor"
    }
    
    /**
     * 비디오 압축
     * 
     * 범용 H.264 압축 로직
     * - 코덱을 H.264(AVC)로 강제 변환
     * - 높이가 1080px를 넘으면 1080px로 리사이징
     * 
     * @param inputUri 입력 파일 URI
     * @param outputFile 출력 파일
     * @param onProgress 진행률 콜백 (0-100)
     * @return 압축 결과
     */
    suspend fun compressVideo(
        inputUri: Uri,
        outputFile: File,
        onProgress: (Int) -> Unit = {}
    ): VideoCompressResult = withContext(Dispatchers.Main) {
        // The copy of a content URI and the probe read the whole file, so they run on IO, not on
        // Main. The Transformer reads inputUri itself, so the copy is deleted once measured and
        // probed.
        val probed = withContext(Dispatchers.IO) {
            // URI에서 실제 파일 경로 얻기
            getPathFromUri(inputUri)?.let { inputPath ->
                val inputFile = File(inputPath)
                // 원본 비디오 메타데이터 확인
                (inputFile.length() to getVideoInfo(inputPath))
                    .also { if (inputUri.scheme == "content") inputFile.delete() }
            }
        }
        // The Transformer reports through listener callbacks, so the call is bridged into a
        // suspension; every path below must resume the continuation, or compressVideo never
        // returns.
        suspendCancellableCoroutine { continuation ->
            try {
                Log.d(TAG, "🎬 H.264 압축 시작 (Media3 Transformer): $inputUri")
                
                // probed is null only when getPathFromUri returned null, that is, for a scheme
                // other than file or content, or when resolving or copying the URI threw.
                val (inputSize, videoInfo) = probed ?: run {
                    continuation.resume(VideoCompressResult.Error("Invalid input URI"))
                    return@suspendCancellableCoroutine
                }
                
                val w = videoInfo.width
                val h = videoInfo.height
                val durationSec = videoInfo.duration
                val bitrate = videoInfo.bitrate
                Log.d(TAG, "📊 원본: ${w}x${h}, ${durationSec}초, ${bitrate}bps, ${inputSize / 1024}KB")
                
                // H.264 여부 및 해상도 확인
                val needsCompression = needsCompression(videoInfo, inputSize)
                
                Log.d(TAG, "🔍 압축 필요 여부: $needsCompression (Codec: ${videoInfo.codec}, Size: ${inputSize / 1024}KB, Bitrate: ${videoInfo.bitrate})")
                
                // A skipped input is not written to outputFile: the caller gets inputUri back with
                // equal sizes and ratio 0, and outputFile is left untouched.
                if (!needsCompression) {
                    Log.d(TAG, "✅ 압축 불필요 (이미 최적화됨)")
                    onProgress(100)
                    continuation.resume(
                        VideoCompressResult.Success(
                            outputUri = inputUri,
                            originalSize = inputSize,
                            compressedSize = inputSize,
                            compressionRatio = 0
                        )
                    )
                    return@suspendCancellableCoroutine
                }
                
                // 해상도 타겟 계산
                // 규칙: 
                // - 원본이 1080p 이하면 유지
                // - 원본이 1080p 초과면 1080p로 축소
                val targetHeight = if (h <= 1080) h else 1080

                // Transformer 설정
                // 최대 해상도를 지정하면 내부적으로 비율 유지하며 리사이징
                Log.d(TAG, "🎯 목표 해상도: 최대 ${targetHeight}p")

                // createForHeight fixes the output height and derives the width from the source
                // aspect ratio; for example, a 3840x2160 source gets targetHeight 1080 and comes
                // out 1920x1080, while a 1280x720 HEVC source keeps 720.
                val presentation = Presentation.createForHeight(targetHeight)

                // The first list holds audio processors and stays empty; only the video effect
                // list carries the resize.
                val effects = Effects(
                    emptyList(),
                    listOf(presentation)
                )

                val editedMediaItem = EditedMediaItem.Builder(MediaItem.fromUri(inputUri))
                    .setEffects(effects)
                    .build()

                // The Transformer is built inside the Main context that compressVideo switched to,
                // and its listener is called back on that application thread.
                val transformer = Transformer.Builder(context)
                    .setVideoMimeType(MimeTypes.VIDEO_H264) // H.264 강제
                    .setAudioMimeType(MimeTypes.AUDIO_AAC)  // AAC 강제
                    .addListener(object : Transformer.Listener {
                        override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                            val compressedSize = outputFile.length()
                            // Integer percent of bytes saved: 10,000,000 in and 3,000,000 out
                            // gives 7,000,000 * 100 / 10,000,000 = 70, while an output larger than
                            // the input gives a negative value.
                            val compressionRatio = ((inputSize - compressedSize) * 100 / inputSize).toInt()
                            
                            Log.d(TAG, "✅ 압축 완료: ${inputSize / 1024}KB → ${compressedSize / 1024}KB (${compressionRatio}% 감소)")
                            // onProgress is only ever called with 100, here or on the skip path;
                            // no intermediate progress is reported and failures do not call it.
                            onProgress(100)
                            
                            continuation.resume(
                                VideoCompressResult.Success(
                                    outputUri = Uri.fromFile(outputFile),
                                    originalSize = inputSize,
                                    compressedSize = compressedSize,
                                    compressionRatio = compressionRatio
                                )
                            )
                        }

                        override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                            Log.e(TAG, "❌ 압축 실패", exportException)
                            continuation.resume(VideoCompressResult.Error(exportException.message ?: "Unknown error"))
                        }
                    })
                    .build()

                // 압축 시작
                transformer.start(editedMediaItem, outputFile.absolutePath)

                // Registered after start, so cancelling the coroutine also stops the running
                // export instead of letting it keep writing outputFile.
                continuation.invokeOnCancellation { transformer.cancel() }

            } catch (e: Exception) {
                // Catches exceptions thrown synchronously while building or starting the
                // Transformer; failures during the export itself arrive through onError instead.
                Log.e(TAG, "❌ 압축 시작 실패", e)
                continuation.resume(VideoCompressResult.Error(e.message ?: "압축 초기화 실패"))
            }
        }
    }
    
    /**
     * 비디오 메타데이터 추출
     */
    private fun getVideoInfo(path: String): VideoInfo {
        // Reads the format of the first track whose MIME type starts with video/ and converts its
        // duration from microseconds to whole seconds, so 12,500,000 becomes 12. A failure,
        // including a missing width, height or duration key, is logged and falls through to the
        // fallback value at the end.
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                
                // A track with no MIME key is skipped by the null-safe comparison, as are audio
                // and other non-video tracks.
                if (mime?.startsWith("video/") == true) {
                    return VideoInfo(
                        width = format.getInteger(MediaFormat.KEY_WIDTH),
                        height = format.getInteger(MediaFormat.KEY_HEIGHT),
                        duration = format.getLong(MediaFormat.KEY_DURATION) / 1_000_000,
                        bitrate = getIntegerOrDefault(format, MediaFormat.KEY_BIT_RATE, 0),
                        frameRate = getIntegerOrDefault(format, MediaFormat.KEY_FRAME_RATE, 30),
                        codec = mime
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "비디오 정보 추출 실패", e)
        } finally {
            // Runs on every exit, including the early return from inside the loop, so the
            // extractor is released in each case.
            extractor.release()
        }
        
        // Reached when setDataSource fails, when no track is a video track, or when reading a key
        // throws.
        return VideoInfo(0, 0, 0, 0, 30, "unknown")
    }
    
    /**
     * 압축 필요 여부 판단
     * 
     * 판정 기준 (OR 조건):
     * 1. H.264(avc) 코덱이 아님
     * 2. 해상도가 1280x720 초과
     * 3. 비트레이트가 3Mbps 초과
     */
    private fun needsCompression(videoInfo: VideoInfo, fileSize: Long): Boolean {
        // 1. H.264(avc) 코덱 체크
        val isH264 = videoInfo.codec == MediaFormat.MIMETYPE_VIDEO_AVC
        // Checks run in order and the first match wins; only an exact match with
        // MediaFormat.MIMETYPE_VIDEO_AVC counts as H.264, so for example video/hevc always goes to
        // compression.
        if (!isH264) return true
        
        // 2. 해상도 체크 (1280x720 초과)
        val isHighRes = videoInfo.width > 1280 || videoInfo.height > 720
        // Width and height are tested separately against landscape limits, so a 720x1280 portrait
        // clip counts as high resolution because 1280 > 720.
        if (isHighRes) return true
        
        // 3. 비트레이트 체크 (3Mbps 초과)
        val isHighBitrate = videoInfo.bitrate > 3_000_000
        // A bitrate the container did not report is read as 0 by getVideoInfo and so never
        // triggers this check.
        if (isHighBitrate) return true
        
        // For example, an AVC 1280x720 clip at 2,500,000 bps passes all three checks and is left
        // as it is.
        return false
    }

    private fun getIntegerOrDefault(format: MediaFormat, key: String, defaultValue: Int): Int {
        return try {
            // MediaFormat.getInteger throws when the key is missing or holds another type, and the
            // catch then returns defaultValue.
            format.getInteger(key)
        } catch (e: Exception) {
            defaultValue
        }
    }
    
    /**
     * URI에서 실제 파일 경로 추출
     */
    private fun getPathFromUri(uri: Uri): String? {
        return try {
            // A file URI is used in place, and a content URI is copied into the cache so
            // MediaExtractor can open it by path. Any other scheme yields null, which
            // compressVideo reports as Invalid input URI.
            when (uri.scheme) {
                "file" -> uri.path
                "content" -> {
                    // content:// URI를 파일로 복사
                    val tempFile = File(context.cacheDir, "temp_video_${System.currentTimeMillis()}.mp4")
                    // If openInputStream returns null, nothing is copied but the temp path is
                    // still returned, pointing at a file that was never created.
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    // The copy is named after the current time in milliseconds, and compressVideo
                    // deletes it after probing.
                    tempFile.absolutePath
                }
                else -> null
            }
        } catch (e: Exception) {
            // Any exception from resolving or copying is logged and mapped to null.
            Log.e(TAG, "URI 경로 추출 실패", e)
            null
        }
    }
}
