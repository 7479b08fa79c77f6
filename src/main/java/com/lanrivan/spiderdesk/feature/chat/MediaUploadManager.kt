/*
 * Tracks the upload of each chat message's media as an UploadState in a StateFlow map keyed by
 * message id. startUpload adds the entry, then on an IO coroutine makes local thumbnails and
 * publishes them. It then compresses videos and sends each file to the CDN in order, feeding one
 * combined progress value through updateProgress. It finishes with completeUpload or failUpload.
 * Every change copies the map inside MutableStateFlow.update, so progress callbacks from different
 * threads don't overwrite each other. Entries stay in the map until removeUploadState is called.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.core.MediaUtils
import com.lanrivan.spiderdesk.media.ContextType
import com.lanrivan.spiderdesk.media.MediaContext
import com.lanrivan.spiderdesk.media.compression.VideoCompressResult
import com.lanrivan.spiderdesk.media.compression.VideoCompressor
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.upload.UploadResult
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One instance serves all callers, so every message's upload shares the same state map and
 * coroutine scope.
 */
@Singleton
class MediaUploadManager @Inject constructor(
    private val cdnUploadService: CdnUploadService,
    private val videoCompressor: VideoCompressor
) {
    /**
     * localThumbnails gets exactly one entry per local URI, in the same order, holding either a
     * thumbnail or the original URI. progress runs from 0 to 1 across all files together.
     */
    data class UploadState(
            val messageId: String,
            val localUris: List<String> = emptyList(),
            val localThumbnails: List<String> = emptyList(), // 썸네일 URI 리스트 (비디오용)
            val serverUrls: List<String> = emptyList(),
            val progress: Float = 0f,
            val isUploading: Boolean = false,
            val error: String? = null
    )

    /**
     * Each change publishes a new map instance, so collectors get every update as a distinct
     * value.
     */
    private val _uploadStates = MutableStateFlow<Map<String, UploadState>>(emptyMap())
    val uploadStates: StateFlow<Map<String, UploadState>> = _uploadStates.asStateFlow()

    // 썸네일 캐시 (localUri -> thumbnailUri)
    private val thumbnailCache = ConcurrentHashMap<String, String>()

    /**
     * Nothing in this class cancels this scope, so a started upload keeps running whatever happens
     * to the screen that started it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns at once and does the work in the background. A null chatId is sent to the CDN as the
     * context id "temp". The Android context is held until the whole upload ends.
     */
    fun startUpload(
            messageId: String,
            localUris: List<String>,
            context: Context,
            chatId: String? = null
    ) {
        Log.d("MediaUploadManager", "🚀 업로드 시작: $messageId, ${localUris.size}개 파일")

        /**
         * The entry is added before the coroutine starts so the UI sees isUploading right away.
         * completeUpload and failUpload also need it, because they do nothing for an unknown id.
         * Any earlier state for the same id is replaced.
         */
        _uploadStates.update { states ->
            val currentStates = states.toMutableMap()
            currentStates[messageId] =
                    UploadState(messageId = messageId, localUris = localUris, progress = 0f, isUploading = true)
            currentStates
        }

        coroutineScope.launch {
            // 1. 로컬 썸네일 미리 생성
            val localThumbnails = mutableListOf<String>()
            val serverUrls = mutableListOf<String>()

            // A video thumbnail is tried for every URI, whatever its type. On a null result or an
            // exception the original URI is used, which keeps the list aligned with localUris.
            localUris.forEach { localUri ->
                try {
                    val uri = Uri.parse(localUri)
                    // 비디오의 경우 로컬 썸네일 생성
                    val thumbnailUri = MediaUtils.createQuickVideoThumbnail(context, uri)
                    if (thumbnailUri != null) {
                        localThumbnails.add(thumbnailUri.toString())
                        thumbnailCache[localUri] = thumbnailUri.toString()
                        Log.d("MediaUploadManager", "✅ 썸네일 생성 완료: $uri -> $thumbnailUri")
                    } else {
                        // 썸네일이 없으면 원본 URI 사용
                        localThumbnails.add(localUri)
                        Log.w("MediaUploadManager", "⚠️ 썸네일 생성 실패, 원본 사용: $uri")
                    }
                } catch (e: Exception) {
                    // 오류 발생 시 원본 URI 사용
                    localThumbnails.add(localUri)
                    Log.e("MediaUploadManager", "❌ 썸네일 처리 실패: $localUri", e)
                }
            }

            // UI 즉시 반영: 로컬 썸네일을 상태에 반영
            _uploadStates.update { states ->
                val updatedStates = states.toMutableMap()
                // If the entry was removed in the meantime it is not recreated here.
                updatedStates[messageId]?.let { state ->
                    updatedStates[messageId] = state.copy(localThumbnails = localThumbnails)
                    Log.d("MediaUploadManager", "🖼️ 로컬 썸네일 UI 업데이트 완료: ${localThumbnails.size}개")
                }
                updatedStates
            }

            try {
                // 2. 각 파일을 순서대로 CDN에 업로드
                localUris.forEachIndexed { index, localUri ->
                    var compressedTemp: File? = null
                    try {
                        val uri = Uri.parse(localUri)
                        // An unknown type is treated as image/jpeg, so the file goes to "images"
                        // and is never compressed.
                        val contentType = context.contentResolver.getType(uri) ?: "image/jpeg"
                        val mediaType =
                                when {
                                    contentType.startsWith("video/") -> "videos"
                                    contentType.startsWith("audio/") -> "audios"
                                    contentType.startsWith("image/") -> "images"
                                    else -> "documents"
                                }

                        // 비디오인 경우 압축 수행
                        var finalUri = uri
                        if (contentType.startsWith("video/")) {
                            Log.d("MediaUploadManager", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                            Log.d("MediaUploadManager", "🎬 비디오 압축 시작")
                            Log.d("MediaUploadManager", "   입력 URI: $uri")
                            Log.d("MediaUploadManager", "   URI Scheme: ${uri.scheme}")
                            Log.d("MediaUploadManager", "   Content Type: $contentType")

                            // A temporary file in the cache dir. It is deleted after the upload
                            // attempt, or in the catch block if an exception stops the work first.
                            val compressedFile =
                                    File(
                                            context.cacheDir,
                                            "compressed_${System.currentTimeMillis()}.mp4"
                                    )
                            compressedTemp = compressedFile
                            Log.d("MediaUploadManager", "   출력 파일: ${compressedFile.absolutePath}")
                            Log.d("MediaUploadManager", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

                            // Compression fills the first half of this file's share. Example with
                            // 2 files, index 1, phase 40: 40/100*0.5 = 0.2, so the total is
                            // (1+0.2)/2 = 0.6.
                            val compressionResult =
                                    videoCompressor.compressVideo(uri, compressedFile) { phase
                                        ->
                                        val compressionProgress =
                                                phase.toFloat() / 100f * 0.5f // 압축은 파일별 진행률의 50%
                                        val totalProgress =
                                                (index + compressionProgress) /
                                                        localUris.size
                                        Log.d("MediaUploadManager", "🎬 압축 진행률: $phase% → 최종: ${(totalProgress * 100).toInt()}%")
                                        updateProgress(messageId, totalProgress)
                                    }

                            // A failed compression is not an error for the message. The
                            // uncompressed original is uploaded instead.
                            when (compressionResult) {
                                is VideoCompressResult.Success -> {
                                    Log.d("MediaUploadManager", "✅ 압축 성공!")
                                    Log.d("MediaUploadManager", "   원본 크기: ${compressionResult.originalSize / 1024}KB")
                                    Log.d("MediaUploadManager", "   압축 크기: ${compressionResult.compressedSize / 1024}KB")
                                    Log.d("MediaUploadManager", "   압축률: ${compressionResult.compressionRatio}%")
                                    Log.d("MediaUploadManager", "   출력 URI: ${compressionResult.outputUri}")
                                    Log.d("MediaUploadManager", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                    finalUri = compressionResult.outputUri
                                }
                                is VideoCompressResult.Error -> {
                                    Log.e("MediaUploadManager", "❌ 압축 실패!")
                                    Log.e("MediaUploadManager", "   에러: ${compressionResult.message}")
                                    Log.e("MediaUploadManager", "   원본 URI 사용: $uri")
                                    Log.d("MediaUploadManager", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                    // 압축 실패 시 원본 사용
                                    finalUri = uri
                                }
                            }
                        }

                        // From here on, context in this block means the MediaContext, because it
                        // shadows the Android Context parameter.
                        val context =
                                MediaContext(
                                        type = ContextType.CHAT,
                                        contextId = chatId ?: "temp",
                                        metadata = mapOf("mediaType" to mediaType)
                                )

                        Log.d("MediaUploadManager", "📤 CDN 업로드 시작: $finalUri (타입: $mediaType)")
                        // Upload progress fills the rest of this file's share. Example: a video at
                        // index 0 of 2 with progress 50 gives offset 0.5 and remaining 0.5, so the
                        // total is (0+0.5+0.25)/2 = 0.375. A non-video starts at offset 0.
                        val result =
                                cdnUploadService.uploadFile(
                                        uri = finalUri,
                                        contentType = contentType,
                                        mediaContext = context,
                                        index = index,
                                ) { progress ->
                                    // 비디오는 압축이 앞쪽 절반을 차지함
                                    val offset = if (contentType.startsWith("video/")) {
                                        0.5f
                                    } else {
                                        0f
                                    }
                                    val remaining = 1f - offset
                                    val totalProgress =
                                            (index + offset + (progress.toFloat() / 100f * remaining)) /
                                                    localUris.size
                                    updateProgress(messageId, totalProgress)
                                }

                        // The temporary file is removed before the result is checked, so it goes
                        // away on both success and error.
                        compressedTemp?.delete()
                        // The first failed file stops the whole message. URLs already collected
                        // are not written to the state, and the files after it are not attempted.
                        when (result) {
                            is UploadResult.Success -> {
                                serverUrls.add(result.downloadUrl)
                                Log.d("MediaUploadManager", "✅ CDN 업로드 성공: ${result.downloadUrl}")
                            }
                            is UploadResult.Error -> {
                                Log.e("MediaUploadManager", "❌ CDN 업로드 실패: ${result.message}")
                                failUpload(messageId, result.message)
                                // Leaves the whole coroutine, skipping completeUpload.
                                return@launch
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("MediaUploadManager", "❌ 업로드 예외: $localUri", e)
                        compressedTemp?.delete()
                        failUpload(messageId, e.message ?: "업로드 실패")
                        return@launch
                    }
                }

                // serverUrls holds one URL per file, in input order, because any failure returned
                // earlier.
                if (serverUrls.isNotEmpty()) {
                    completeUpload(messageId, serverUrls)
                }
            } catch (e: Exception) {
                Log.e("MediaUploadManager", "❌ 업로드 처리 중 오류", e)
                failUpload(messageId, e.message ?: "업로드 실패")
            }
        }
    }

    /**
     * Called from compression and upload callbacks. If the entry is missing, for example after
     * removeUploadState, it makes a new uploading state with only this progress. update can run
     * its lambda again on contention, so created reflects the last run.
     */
    fun updateProgress(messageId: String, progress: Float) {
        var created = false
        _uploadStates.update { states ->
            val currentStates = states.toMutableMap()
            val state = currentStates[messageId]
            created = state == null

            if (state == null) {
                Log.w("MediaUploadManager", "⚠️ 진행률 업데이트 실패: messageId '$messageId' 상태 없음 - 기본 상태 생성")
                currentStates[messageId] = UploadState(
                    messageId = messageId,
                    progress = progress,
                    isUploading = true
                )
            } else {
                currentStates[messageId] =
                        state.copy(progress = progress)
            }
        
            currentStates
        }
        Log.d("MediaUploadManager", "📊 진행률 업데이트: $messageId -> ${(progress * 100).toInt()}% (상태=${if (created) "생성됨" else "기존"})")
    }

    /**
     * The return inside update is a non-local return, because update is inline. For an unknown id
     * it leaves completeUpload without changing state or logging the second message.
     */
    fun completeUpload(messageId: String, serverUrls: List<String>) {
        Log.d("MediaUploadManager", "✅ 업로드 완료: $messageId, ${serverUrls.size}개 URL")

        _uploadStates.update { states ->
            val currentStates = states.toMutableMap()
            val uploadState = currentStates[messageId] ?: return

            // 성공적으로 업로드 완료
            currentStates[messageId] =
                    uploadState.copy(serverUrls = serverUrls, isUploading = false, progress = 1f)
            currentStates
        }

        // The entry, with its serverUrls, stays in the map until removeUploadState is called.
        Log.d("MediaUploadManager", "✅ 업로드 완료, 자동 정리는 staticMediaUrls 도착 후 수행: $messageId")
    }

    /**
     * Keeps the progress reached so far and the existing serverUrls, and only clears isUploading
     * and records the error. An unknown id returns early, as in completeUpload.
     */
    fun failUpload(messageId: String, error: String) {
        Log.e("MediaUploadManager", "❌ 업로드 실패: $messageId -> $error")

        _uploadStates.update { states ->
            val currentStates = states.toMutableMap()
            val currentState = currentStates[messageId] ?: return

            currentStates[messageId] = currentState.copy(isUploading = false, error = error)
            currentStates
        }
    }

    /**
     * Nothing happens if the id is absent. A later progress callback for the same id would create
     * the entry again through updateProgress.
     */
    fun removeUploadState(messageId: String) {
        _uploadStates.update { it - messageId }
    }

    /**
     * A single read of the current map, so the result can already be out of date while an upload
     * is still running.
     */
    fun getUploadState(messageId: String): UploadState? {
        return _uploadStates.value[messageId]
    }
}
