/*
 * Turns a list of content or file URIs into processed media items by reading each one's MIME type,
 * sending it to an image, video, audio or document handler, uploading through the CDN upload
 * service and folding the items into one ProcessingResult. The image, audio and document handlers
 * first copy the source into the app cache directory, upload that copy and delete it in a finally
 * block. Video instead compresses the source and uploads the compressed file, or uploads the
 * source URI itself when compression fails. Options and progress callbacks travel in a
 * ProcessingConfig, built directly or through the nested Builder, and every handler keys its item
 * by the message id plus the URI's position in the list.
 */
package com.lanrivan.spiderdesk.media

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.lanrivan.spiderdesk.media.compression.ImageCompressionPresets
import com.lanrivan.spiderdesk.media.compression.ImageCompressor
import com.lanrivan.spiderdesk.media.compression.ImagePreset
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.upload.UploadResult
import com.lanrivan.spiderdesk.media.utils.ThumbnailGenerator
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 미디어 처리 최종 API
 */
@Singleton
class ImageMediaProcessor @Inject constructor(
    internal val context: Context,
    private val imageCompressor: ImageCompressor,
    private val thumbnailGenerator: ThumbnailGenerator,
    private val cdnUploadService: CdnUploadService,
    private val videoCompressor: VideoCompressor
) {
    companion object {
        private const val TAG = "MediaProcessor"
    }
    
    /**
     * 빌더 용 Builder 클래스
     */
    class Builder(private val mediaProcessor: ImageMediaProcessor) {
        /**
         * Defaults used when the caller sets nothing: the chat preset, CDN upload on and square
         * thumbnails on.
         */
        private var preset: ImagePreset = ImageCompressionPresets.CHAT
        private var enableCdnUpload: Boolean = true
        private var squareThumbnail: Boolean = true
        /**
         * Both callbacks stay null unless set, and every call site uses ?.invoke, so an unset
         * callback is simply skipped.
         */
        private var onProgress: ((current: Int, total: Int) -> Unit)? = null
        /**
         * Receives the URI's last path segment, or an empty string when it has none, plus a
         * percentage taken from the fixed steps each handler reports.
         */
        private var onFileProgress: ((fileName: String, progress: Int) -> Unit)? = null
        
        /**
         * Each setter returns this Builder through apply so calls chain, e.g.
         * Builder(p).preset(x).squareThumbnail(false).processAndUpload(uris, ctx).
         */
        fun preset(preset: ImagePreset) = apply { this.preset = preset }
        fun enableCdnUpload(enable: Boolean) = apply { this.enableCdnUpload = enable }
        fun squareThumbnail(square: Boolean) = apply { this.squareThumbnail = square }
        
        fun onProgress(callback: (current: Int, total: Int) -> Unit) = apply { 
            this.onProgress = callback 
        }
        
        fun onFileProgress(callback: (fileName: String, progress: Int) -> Unit) = apply { 
            this.onFileProgress = callback 
        }
        
        /**
         * Passes the builder's current values into a new ProcessingConfig, so reassigning a
         * builder field afterwards does not alter a config already built.
         */
        fun build() = ProcessingConfig(
            preset = preset,
            enableCdnUpload = enableCdnUpload,
            squareThumbnail = squareThumbnail,
            onProgress = onProgress,
            onFileProgress = onFileProgress
        )
        
        /**
         * Builds a fresh config at call time and delegates to the outer processor's
         * processAndUpload.
         */
        suspend fun processAndUpload(
            uris: List<Uri>,
            mediaContext: MediaContext
        ): ProcessingResult = mediaProcessor.processAndUpload(uris, build(), mediaContext)
    }
    
    /**
     * 메인 처리 함수
     */
    suspend fun processAndUpload(
        uris: List<Uri>,
        config: ProcessingConfig,
        mediaContext: MediaContext
    ): ProcessingResult = withContext(Dispatchers.IO) {
        
        // Each loop pass adds exactly one item, either from the try or from the catch, so the list
        // ends with one item per URI in input order.
        val items = mutableListOf<ProcessedMediaItem>()
        
        uris.forEachIndexed { i, uri ->
            try {
                // Overall progress fires before the item is processed and is 1-based: for three
                // URIs the callback sees (1,3), (2,3), (3,3).
                config.onProgress?.invoke(i + 1, uris.size)
                
                // URIs run one after another on the IO dispatcher; UNKNOWN skips every handler
                // here and is turned into an item by createFallbackItem.
                val processed = when (determineMediaType(uri)) {
                    MediaType.IMAGE -> processImage(uri, config, i, mediaContext)
                    MediaType.VIDEO -> processVideo(uri, config, i, mediaContext)
                    MediaType.AUDIO -> processAudio(uri, config, i, mediaContext)
                    MediaType.DOCUMENT -> processDocument(uri, config, i, mediaContext)
                    MediaType.UNKNOWN -> createFallbackItem(uri)
                }
                
                items.add(processed)
                
            } catch (e: Exception) {
                // Handlers and determineMediaType catch their own exceptions; this catch covers
                // what escapes them, such as a throwing onProgress callback, records an error item
                // and lets the loop go on to the next URI.
                Log.e(TAG, "파일 처리 실패: $uri", e)
                items.add(createErrorItem(uri, e))
            }
        }
        
        // Success requires every item to be SUCCESS; an empty URI list passes all() and yields
        // Success with zero items and zero sizes. Otherwise Error carries only the non-null item
        // errors joined with "; ", and the successful items are not returned.
        if (items.all { it.status == ProcessingStatus.SUCCESS }) {
            // With items (original 1000, compressed 400) and (original 500, compressed 0), the
            // original total is 1500 and the second total is 400 + 500 = 900, since a
            // compressedSize of zero or less falls back to originalSize.
            ProcessingResult.Success(items, items.size, items.sumOf { it.originalSize }, items.sumOf { if (it.compressedSize > 0) it.compressedSize else it.originalSize })
        } else ProcessingResult.Error(items.mapNotNull { it.error }.joinToString("; "))
    }
    
    /**
     * 이미지 처리
     */
    internal suspend fun processImage(
        uri: Uri,
        config: ProcessingConfig,
        index: Int,
        mediaContext: MediaContext
    ): ProcessedMediaItem = withContext(Dispatchers.IO) {
        
        // e.g. messageId "m7" at index 2 gives "m7_2"; the other handlers build the key the same
        // way.
        val itemId = "${mediaContext.messageId}_$index"
        
        try {
            // 원본 파일을 임시 위치로 복사
            val tempFile = copyUriToTempFile(uri)
                ?: return@withContext createErrorItem(uri, Exception("임시 파일 생성 실패"))
            
            // The inner finally deletes the cache copy whether the uploads finish or throw; the
            // outer catch still turns a thrown exception into an error item.
            try {
                // 1. 원본 이미지 업로드 및 해시 생성
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 25)
                // The original upload uses the cache copy, not the source URI, and runs whether or
                // not enableCdnUpload is set; that flag gates only the thumbnail below.
                val originalResult = cdnUploadService.uploadWithHash(
                    uri = Uri.fromFile(tempFile),
                    mediaContext = mediaContext,
                    index = index,
                    type = MediaType.IMAGE,
                    isThumbnail = false
                )
                
                // 2. 썸네일 생성 및 업로드 (CDN 업로드가 활성화된 경우만)
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 50)
                // Holds the thumbnail upload's download URL; stays null when CDN upload is off,
                // thumbnail generation returns null or the thumbnail upload fails.
                var thumbnailHash: String? = null
                
                if (config.enableCdnUpload) {
                    // The thumbnail is generated from the cache copy, so it must run before the
                    // finally below deletes that copy.
                    val thumbnailFile = thumbnailGenerator.generateImageThumbnail(
                        Uri.fromFile(tempFile),
                        isSquare = config.squareThumbnail
                    )
                    
                    if (thumbnailFile != null) {
                        val thumbnailUri = Uri.fromFile(thumbnailFile)
                        val thumbnailResult = cdnUploadService.uploadWithHash(
                            uri = thumbnailUri,
                            mediaContext = mediaContext,
                            index = index,
                            type = MediaType.IMAGE,
                            isThumbnail = true
                        )
                        
                        // A failed thumbnail upload is silent: it leaves the URL null and has no
                        // effect on the item's status or error.
                        if (thumbnailResult is UploadResult.Success) {
                            thumbnailHash = thumbnailResult.downloadUrl
                        }
                        
                        // 임시 썸네일 파일 정리
                        thumbnailFile.delete()
                    }
                }
                
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 100)
                
                // The status and error come only from the original upload result. cdnOriginalUrl
                // holds that upload's download URL, or null on failure.
                ProcessedMediaItem(
                    id = itemId,
                    originalUri = uri.toString(),
                    type = MediaType.IMAGE,
                    localOriginalPath = tempFile.absolutePath,
                    cdnOriginalUrl = if (originalResult is UploadResult.Success) originalResult.downloadUrl else null,
                    cdnThumbnailUrl = thumbnailHash,
                    originalSize = getFileSize(uri),
                    status = when (originalResult) {
                        is UploadResult.Success -> ProcessingStatus.SUCCESS
                        is UploadResult.Error -> ProcessingStatus.ERROR
                    },
                    error = if (originalResult is UploadResult.Error) originalResult.error else null
                )
            } finally {
                // 임시 파일 정리 (복사본이므로 삭제)
                tempFile.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "이미지 처리 실패: $uri", e)
            createErrorItem(uri, e)
        }
    }
    
    /**
     * 동영상 처리 (썸네일 + 원본 CDN 업로드)
     */
    internal suspend fun processVideo(
        uri: Uri,
        config: ProcessingConfig,
        index: Int,
        mediaContext: MediaContext
    ): ProcessedMediaItem = withContext(Dispatchers.IO) {
        
        val itemId = "${mediaContext.messageId}_$index"
        
        try {
            // Video progress steps are 30, 50 only when a thumbnail was generated, then 60, 80 and
            // 100.
            config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 30)
            
            // 📹 썸네일 생성 (CDN 업로드가 활성화된 경우만)
            var thumbnailHash: String? = null
            
            if (config.enableCdnUpload) {
                // Unlike the other handlers, video makes no cache copy, so the thumbnail is read
                // straight from the source URI.
                val thumbnailFile = thumbnailGenerator.generateVideoThumbnail(uri, isSquare = config.squareThumbnail)
                
                if (thumbnailFile != null) {
                    config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 50)
                    
                    // 썸네일 업로드
                    val thumbnailUri = Uri.fromFile(thumbnailFile)
                    val thumbnailResult = cdnUploadService.uploadWithHash(
                        uri = thumbnailUri,
                        mediaContext = mediaContext,
                        index = index,
                        type = MediaType.VIDEO,
                        isThumbnail = true
                    )
                    
                    // As with images, thumbnail upload failure only leaves thumbnailHash null.
                    if (thumbnailResult is UploadResult.Success) {
                        thumbnailHash = thumbnailResult.downloadUrl
                    }
                    
                    // 임시 썸네일 파일 정리
                    thumbnailFile.delete()
                }
            }
            
            // 🎬 원본 동영상 압축
            config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 60)
            // Compression runs whether or not CDN upload is enabled; the result is either Success,
            // carrying the compressed file and size figures, or Failure, carrying an error.
            val compressionResult = videoCompressor.compressForVision(uri)
            
            when (compressionResult) {
                is com.lanrivan.spiderdesk.media.compression.video.VideoCompressionResult.Success -> {
                    // The finally deletes the compressed file once the upload and item
                    // construction finish or throw.
                    try {
                        // 📹 압축된 동영상을 CDN에 업로드
                        config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 80)
                        // Both branches record the MIME type as video/mp4, and in both the status
                        // and error follow only this upload.
                        val originalResult = cdnUploadService.uploadWithHash(
                            uri = Uri.fromFile(compressionResult.compressed),
                            mediaContext = mediaContext,
                            index = index,
                            type = MediaType.VIDEO,
                            isThumbnail = false
                        )
                        
                        config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 100)
                    
                        ProcessedMediaItem(
                            id = itemId,
                            originalUri = uri.toString(),
                            thumbnailCacheHash = null,
                            originalCacheHash = null,
                            cdnThumbnailUrl = thumbnailHash,
                            cdnOriginalUrl = if (originalResult is UploadResult.Success) originalResult.downloadUrl else null,
                            type = MediaType.VIDEO,
                            originalMimeType = "video/mp4",
                            metadata = buildMap {
                                // Duration is read back from the compressed file through the same
                                // two-stage lookup used for audio, giving 0 when neither
                                // MediaMetadataRetriever nor MediaPlayer yields one.
                                put("duration", extractAudioDuration(Uri.fromFile(compressionResult.compressed)))
                                put("dimensions", "720x720")
                                // The size, ratio and duration-reduced values are copied unchanged
                                // from the compression result.
                                put("compressedSize", compressionResult.compressedSizeBytes)
                                put("originalSize", compressionResult.originalSizeBytes)
                                put("compressionRatio", compressionResult.compressionRatio)
                                put("durationReduced", compressionResult.isDurationReduced)
                            },
                            processedAt = System.currentTimeMillis(),
                            status = when (originalResult) {
                                is UploadResult.Success -> ProcessingStatus.SUCCESS
                                is UploadResult.Error -> ProcessingStatus.ERROR
                            },
                            error = if (originalResult is UploadResult.Error) originalResult.error else null
                        )
                    } finally {
                        // 임시 압축 파일 정리
                        compressionResult.compressed.delete()
                    }
                }
                is com.lanrivan.spiderdesk.media.compression.video.VideoCompressionResult.Failure -> {
                    // On compression failure the error is logged and the upload falls back to the
                    // source file as it is.
                    Log.e(TAG, "❌ 동영상 압축 실패: ${compressionResult.error}")
                    
                    // 압축 실패 시 원본 업로드 시도 (압축 없이)
                    config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 80)
                    // The source URI itself is uploaded, with no cache copy, so this branch has no
                    // temporary file to delete.
                    val originalResult = cdnUploadService.uploadWithHash(
                        uri = uri,
                        mediaContext = mediaContext,
                        index = index,
                        type = MediaType.VIDEO,
                        isThumbnail = false
                    )
                    
                    config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 100)
                    
                    // Marks the item with compressionFailed and the compressor's error, and takes
                    // originalSize by reading the whole source stream through getFileSize.
                    ProcessedMediaItem(
                        id = itemId,
                        originalUri = uri.toString(),
                        thumbnailCacheHash = null,
                        originalCacheHash = null,
                        cdnThumbnailUrl = thumbnailHash,
                        cdnOriginalUrl = if (originalResult is UploadResult.Success) originalResult.downloadUrl else null,
                        type = MediaType.VIDEO,
                        originalMimeType = "video/mp4",
                        metadata = mapOf(
                            "originalSize" to getFileSize(uri),
                            "compressionFailed" to true,
                            "compressionError" to compressionResult.error
                        ),
                        processedAt = System.currentTimeMillis(),
                        status = when (originalResult) {
                            is UploadResult.Success -> ProcessingStatus.SUCCESS
                            is UploadResult.Error -> ProcessingStatus.ERROR
                        },
                        error = if (originalResult is UploadResult.Error) originalResult.error else null
                    )
                }
            }
        } catch (e: Exception) {
            // Catches failures from thumbnail generation, compression or upload, turning them into
            // an error item just as the other handlers do.
            Log.e(TAG, "동영상 처리 실패: $uri", e)
            createErrorItem(uri, e)
        }
    }
    
    /**
     * 오디오 처리 (원본 업로드 + 메타데이터 추출)
     */
    internal suspend fun processAudio(
        uri: Uri,
        config: ProcessingConfig,
        index: Int,
        mediaContext: MediaContext
    ): ProcessedMediaItem = withContext(Dispatchers.IO) {
        
        val itemId = "${mediaContext.messageId}_$index"
        
        try {
            // 원본 파일을 임시 위치로 복사
            val tempFile = copyUriToTempFile(uri)
                ?: return@withContext createErrorItem(uri, Exception("임시 파일 생성 실패"))
            
            // Same copy, upload, delete pattern as images, with progress steps 25, 50 and 100 and
            // no thumbnail.
            try {
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 25)
                
                // 오디오 재생 시간 추출
                val durationMs = extractAudioDuration(Uri.fromFile(tempFile))
                
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 50)
                
                // 오디오 파일 업로드
                val audioResult = cdnUploadService.uploadWithHash(
                    uri = Uri.fromFile(tempFile),
                    mediaContext = mediaContext,
                    index = index,
                    type = MediaType.AUDIO,
                    isThumbnail = false
                )
                
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 100)
                
                // Status follows only the upload, so a duration of 0 does not mark the item as an
                // error.
                ProcessedMediaItem(
                    id = itemId,
                    originalUri = uri.toString(),
                    type = MediaType.AUDIO,
                    cdnOriginalUrl = if (audioResult is UploadResult.Success) audioResult.downloadUrl else null,
                    localOriginalPath = tempFile.absolutePath,
                    originalSize = getFileSize(uri),
                    durationMs = durationMs,
                    status = when (audioResult) {
                        is UploadResult.Success -> ProcessingStatus.SUCCESS
                        is UploadResult.Error -> ProcessingStatus.ERROR
                    },
                    error = if (audioResult is UploadResult.Error) audioResult.error else null
                )
            } finally {
                // 임시 파일 정리 (복사본이므로 삭제)
                tempFile.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "오디오 처리 실패: $uri", e)
            createErrorItem(uri, e)
        }
    }
    
    /**
     * 오디오 파일 재생 시간 추출
     */
    private fun extractAudioDuration(uri: Uri): Long {
        // Two-stage lookup returning milliseconds: MediaMetadataRetriever first, then MediaPlayer
        // only when the first stage produced 0; 0 when both fail.
        var durationMs = try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            // The inner finally releases the retriever even when setDataSource or extractMetadata
            // throws, and the outer catch maps any such exception to 0.
            try {
            
            // content:// URI는 ContentResolver를 통해 FileDescriptor로, 그 외에는 Context와 Uri로 설정
            if (uri.scheme != "content") {
                mediaMetadataRetriever.setDataSource(context, uri)
            } else {
                // The descriptor is opened read-only and closed by use as soon as setDataSource
                // returns.
                context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                    mediaMetadataRetriever.setDataSource(pfd.fileDescriptor)
                }
            }
            
            val durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            
            // A duration string of "12345" gives 12345 ms; a missing or non-numeric value gives 0,
            // which triggers the fallback below.
            durationString?.toLongOrNull() ?: 0L
            } finally {
                mediaMetadataRetriever.release()
            }
        } catch (e: Exception) {
            Log.w(TAG, "⚠️ MediaMetadataRetriever 실패: ${e.message}")
            0L
        }
        
        // Fallback: 재생 시간을 얻지 못한 경우 MediaPlayer 사용 시도
        if (durationMs == 0L) {
            try {
                // MediaPlayer.create returns null when it cannot prepare the source; durationMs
                // then stays 0.
                val mediaPlayer = MediaPlayer.create(context, uri)
                if (mediaPlayer != null) {
                    durationMs = mediaPlayer.duration.toLong()
                    mediaPlayer.release()
                }
            } catch (e2: Exception) {
                Log.e(TAG, "❌ MediaPlayer Fallback 실패", e2)
            }
        }
        return durationMs
    }
    
    /**
     * 문서 처리 (원본만 업로드)
     */
    internal suspend fun processDocument(
        uri: Uri,
        config: ProcessingConfig,
        index: Int,
        mediaContext: MediaContext
    ): ProcessedMediaItem = withContext(Dispatchers.IO) {
        
        val itemId = "${mediaContext.messageId}_$index"
        
        try {
            // 원본 파일을 임시 위치로 복사
            val tempFile = copyUriToTempFile(uri)
                ?: return@withContext createErrorItem(uri, Exception("임시 파일 생성 실패"))
            
            // Documents follow the copy, upload, delete pattern with progress 25 then 100, and
            // carry no thumbnail, duration or metadata.
            try {
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 25)
                
                // 원본 업로드
                val documentResult = cdnUploadService.uploadWithHash(
                    uri = Uri.fromFile(tempFile),
                    mediaContext = mediaContext,
                    index = index,
                    type = MediaType.DOCUMENT,
                    isThumbnail = false
                )
                
                config.onFileProgress?.invoke(uri.lastPathSegment ?: "", 100)
                
                ProcessedMediaItem(
                    id = itemId,
                    originalUri = uri.toString(),
                    type = MediaType.DOCUMENT,
                    cdnOriginalUrl = if (documentResult is UploadResult.Success) documentResult.downloadUrl else null,
                    localOriginalPath = tempFile.absolutePath,
                    originalSize = getFileSize(uri),
                    status = when (documentResult) {
                        is UploadResult.Success -> ProcessingStatus.SUCCESS
                        is UploadResult.Error -> ProcessingStatus.ERROR
                    },
                    error = if (documentResult is UploadResult.Error) documentResult.error else null
                )
            } finally {
                // 임시 파일 정리 (복사본이므로 삭제)
                tempFile.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "문서 처리 실패: $uri", e)
            createErrorItem(uri, e)
        }
    }
    
    /**
     * 미디어 타입 결정
     */
    internal fun determineMediaType(uri: Uri): MediaType {
        // Any exception during detection yields UNKNOWN, so detection itself never fails the
        // batch.
        return try {
            // 1. ContentResolver로 MIME 타입 시도
            var mimeType = context.contentResolver.getType(uri)
            
            // 2. MIME 타입을 찾을 수 없는 경우 파일 확장자로 판별 (file:// URI 지원)
            if (mimeType == null && uri.scheme == "file") {
                val path = uri.toString()
                val extension = MimeTypeMap.getFileExtensionFromUrl(path)
                if (extension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
                }
            }
            
            Log.d(TAG, "🔍 미디어 타입 판별: URI=$uri, MimeType=$mimeType")
            
            val mediaType = when {
                mimeType?.startsWith("image/") == true -> MediaType.IMAGE
                mimeType?.startsWith("video/") == true -> MediaType.VIDEO
                mimeType?.startsWith("audio/") == true -> MediaType.AUDIO
                mimeType?.startsWith("application/") == true -> MediaType.DOCUMENT
                mimeType?.startsWith("text/") == true -> MediaType.DOCUMENT
                else -> MediaType.UNKNOWN
            }
            
            Log.d(TAG, "✅ 판별 결과: $mediaType")
            mediaType
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 미디어 타입 판별 실패: $uri", e)
            MediaType.UNKNOWN
        }
    }
    
    /**
     * 파일 크기 조회
     */
    private fun getFileSize(uri: Uri): Long {
        // Measures size by reading the entire stream in 8 KiB chunks: a 20000-byte file reads
        // 8192, 8192 and 3616 bytes for a total of 20000. A null stream or an exception gives 0,
        // so 0 does not tell an empty source from an unreadable one.
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { stream ->
                var total = 0L
                val buffer = ByteArray(8192)
                var read = stream.read(buffer)
                while (read != -1) {
                    total += read
                    read = stream.read(buffer)
                }
                total
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
    
    /**
     * Uri를 임시 파일로 복사
     * @param uri 원본 Uri
     * @return 임시 파일 객체 (실패 시 null)
     */
    private fun copyUriToTempFile(uri: Uri): File? {
        // Only file and content schemes are copied; every other case returns null, which callers
        // turn into a "temporary file creation failed" error item.
        return try {
            // file:// URI인 경우
            if (uri.scheme == "file") {
                val path = uri.path
                if (path != null) {
                    val sourceFile = File(path)
                    if (sourceFile.exists()) {
                        Log.d(TAG, "📋 file:// URI 감지, 임시 파일로 복사: $path")
                        
                        // A source file without an extension gets "tmp".
                        val extension = sourceFile.extension.ifEmpty { "tmp" }
                        // Names the copy temp_<current millis>_<random 0..9999>.<ext> inside
                        // cacheDir, e.g. temp_<millis>_42.jpg.
                        val tempFileName = "temp_${System.currentTimeMillis()}_${(0..9999).random()}.$extension"
                        val tempFile = File(context.cacheDir, tempFileName)
                        
                        sourceFile.inputStream().use { input ->
                            tempFile.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                        
                        Log.d(TAG, "✅ file:// 임시 파일 복사 완료: ${tempFile.absolutePath}")
                        return tempFile
                    } else {
                        Log.w(TAG, "⚠️ file:// URI의 파일이 존재하지 않음: $path")
                        return null
                    }
                }
            }
            
            // 그 외에는 content:// URI만 지원
            if (uri.scheme != "content") {
                Log.w(TAG, "⚠️ 지원되지 않는 URI scheme: ${uri.scheme}")
                return null
            }
            
            // 원본 파일명과 확장자 유지
            val originalFileName = getOriginalFileName(uri)
            // The extension comes from the display name: "report.pdf" gives "pdf", a name with no
            // dot such as "README" gives an empty extension, and only a null name gives "tmp".
            val extension = originalFileName?.substringAfterLast('.', "") ?: "tmp"
            val tempFileName = "temp_${System.currentTimeMillis()}_${(0..9999).random()}.$extension"
            
            // 캐시 디렉토리에 임시 파일 생성
            val tempFile = File(context.cacheDir, tempFileName)
            
            // 파일이 이미 존재하면 삭제
            if (tempFile.exists()) {
                // Removes any leftover file that happens to carry the same generated name before
                // writing.
                tempFile.delete()
            }
            
            Log.d(TAG, "📋 content:// URI를 임시 파일로 복사 중: $uri -> ${tempFile.name}")
            
            // Uri에서 파일로 복사
            context.contentResolver.openInputStream(uri)?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            } ?: run {
                // Runs when openInputStream returns null; return null exits the whole function
                // from inside run, and since no output stream was opened no file is left in the
                // cache.
                Log.e(TAG, "❌ InputStream을 열 수 없음: $uri")
                return null
            }
            
            // The logged length is the size of the copy just written, read from the file system.
            Log.d(TAG, "✅ 임시 파일 복사 완료: ${tempFile.absolutePath} (${tempFile.length()} bytes)")
            tempFile
            
        } catch (e: Exception) {
            Log.e(TAG, "❌ 임시 파일 복사 실패: $uri", e)
            null
        }
    }
    
    /**
     * Uri에서 원본 파일명 추출
     */
    private fun getOriginalFileName(uri: Uri): String? {
        // Prefers the provider's display name for content URIs; otherwise takes the text after the
        // last '/', e.g. "/docs/report.pdf" gives "report.pdf", and a path without '/' gives
        // lastIndexOf -1 + 1 = 0, the whole path. Any exception gives null.
        return try {
            // content:// URI인 경우 표시 이름 조회
            val displayName = if (uri.scheme == "content") {
                // Reads DISPLAY_NAME from the first row; a null cursor, an empty cursor or a
                // missing column leaves the display name null.
                context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val fileNameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                        if (fileNameIndex != -1) {
                            cursor.getString(fileNameIndex)
                        } else null
                    } else null
                }
            } else null
            
            // 표시 이름이 없으면 경로에서 파일명 추출
            displayName ?: uri.path?.let { path -> path.substring(path.lastIndexOf('/') + 1) }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 파일 확장자 추출
     */
    private fun getFileExtension(uri: Uri): String {
        // With a known MIME type the extension comes from MimeTypeMap, e.g. image/png gives png;
        // otherwise it is parsed from the URI string. A null result or any exception gives "dat".
        return try {
            val mimeType = context.contentResolver.getType(uri)
            val extension = if (mimeType != null) {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            } else {
                MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            }
            extension ?: "dat"
        } catch (e: Exception) {
            "dat"
        }
    }
    
    /**
     * 임시 파일 정리
     * @param uri 정리할 임시 파일의 Uri
     */
    private fun cleanupTempFile(uri: Uri) {
        // Deletes only when the URI's path starts with the cache directory path, so files outside
        // the cache are left alone; a failure is logged as a warning and not rethrown.
        try {
            val filePath = uri.path
            if (filePath != null && filePath.startsWith(context.cacheDir.path)) {
                File(filePath).delete()
            }
        } catch (e: Exception) {
            Log.w(TAG, "임시 파일 정리 실패: $uri", e)
        }
    }
}
