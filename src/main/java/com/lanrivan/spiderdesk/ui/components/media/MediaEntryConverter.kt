package com.lanrivan.spiderdesk.ui.components.media

import android.util.Log
import com.lanrivan.spiderdesk.media.SignedUrlService
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

/**
 * URL 문자열을 MediaEntry 객체로 변환하는 컨버터
 * Firebase Storage 토큰 기반 URL과 비공개 GCS URL(CDN 설정) 모두 지원
 */
@Singleton
class MediaEntryConverter @Inject constructor(
    private val signedUrlService: SignedUrlService
) {
    
    /**
     * 단일 URL을 MediaEntry로 변환
     */
    suspend fun convertToMediaEntry(
        url: String,
        title: String? = null,
        description: String? = null
    ): MediaEntry? {
        return try {
            // MIME 타입 추론
            val mimeType = inferMimeType(url)
            
            // MediaType 추론
            val mediaType = inferMediaType(mimeType, url)
            
            // URL 처리 (Firebase Storage vs 비공개 GCS CDN)
            val finalUrl = when {
                // 1. Firebase Storage 토큰 기반 URL (이미 공개 접근 가능)
                isFirebaseStorageWithToken(url) -> {
                    Log.d("MediaEntryConverter", "🔑 Firebase Storage URL (token included): ${url.take(80)}...")
                    url // 토큰이 포함된 공개 접근 가능 URL 그대로 사용
                }
                
                // 2. 비공개 GCS CDN URL - 서명된 URL 필요
                isPrivateGcsCdnUrl(url) -> {
                    Log.d("MediaEntryConverter", "🔐 Private GCS CDN URL, getting signed URL...")
                    // If signing fails, the unsigned URL is kept and the entry is still built, so
                    // a failed signature never drops the media.
                    signedUrlService.getSignedUrl(url).getOrNull() ?: url
                }
                
                // 3. 기타 URL (외부 서비스 등)
                else -> url
            }
            
            // 썸네일 URL 생성 (비디오인 경우)
            val thumbnailUrl = if (mediaType == MediaType.VIDEO) {
                // The thumbnail is derived from the unsigned input URL. The regex matches the
                // extension at the end or before the query, so ".../a.mp4" becomes
                // ".../a_thumb.jpg" and ".../a.mp4?x=1" becomes ".../a_thumb.jpg?x=1".
                generateThumbnailUrl(url) // 서명 전 원본 URL로 썸네일 생성
            } else null
            
            // VideoPreset 결정
            val preset = when (mediaType) {
                MediaType.VIDEO -> VideoPreset.MOBILE
                else -> VideoPreset.MOBILE
            }
            
            MediaEntry(
                type = mediaType,
                url = finalUrl,
                thumbnailUrl = thumbnailUrl,
                title = title,
                description = description,
                mimeType = mimeType,
                videoPreset = preset
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("MediaEntryConverter", "변환 실패: $url", e)
            null
        }
    }
    
    /**
     * 여러 URL을 MediaEntry 목록으로 변환
     */
    suspend fun convertToMediaEntries(
        urls: List<String>,
        titles: List<String>? = null,
        descriptions: List<String>? = null
    ): List<MediaEntry> {
        // A missing title or description at an index becomes null. Failed URLs are dropped, so the
        // result can be shorter than urls.
        return urls.mapIndexed { index, url ->
            val title = titles?.getOrNull(index)
            val description = descriptions?.getOrNull(index)
            convertToMediaEntry(url, title, description)
        }.filterNotNull()
    }
    
    /**
     * Chat 메시지 미디어를 MediaEntry로 변환
     */
    suspend fun convertChatMedia(
        images: List<String>? = null,
        videos: List<String>? = null,
        audios: List<String>? = null,
        documents: List<String>? = null
    ): List<MediaEntry> {
        val entries = mutableListOf<MediaEntry>()
        
        // Entries come out in this order: images, videos, audios, documents. The list a URL came
        // from sets its type. A thumbnail is only made when the URL itself infers as video.
        images?.forEach { url ->
            val entry = convertToMediaEntry(url)?.copy(type = MediaType.IMAGE)
            if (entry != null) {
                Log.d("MediaEntryConverter", "✅ Image entry created: $url")
                entries.add(entry)
            }
        }
        
        videos?.forEach { url ->
            val entry = convertToMediaEntry(url)?.copy(type = MediaType.VIDEO)
            if (entry != null) {
                Log.d("MediaEntryConverter", "🎬 Video entry created: $url")
                entries.add(entry)
            }
        }
        
        audios?.forEach { url ->
            val entry = convertToMediaEntry(url)?.copy(type = MediaType.AUDIO)
            if (entry != null) entries.add(entry)
        }
        
        documents?.forEach { url ->
            val entry = convertToMediaEntry(url)?.copy(type = MediaType.DOCUMENT)
            if (entry != null) entries.add(entry)
        }
        
        return entries
    }
    
    /**
     * Post 미디어를 MediaEntry로 변환
     */
    suspend fun convertPostMedia(
        mediaUrls: List<String>,
        mediaTypes: List<String>? = null
    ): List<MediaEntry> {
        // An explicit type string wins and is matched case-insensitively. An unknown string or a
        // missing index falls back to inference from the URL.
        return mediaUrls.mapIndexed { index, url ->
            val mediaType = mediaTypes?.getOrNull(index)?.let { typeStr ->
                when (typeStr.lowercase()) {
                    "image" -> MediaType.IMAGE
                    "video" -> MediaType.VIDEO
                    "audio" -> MediaType.AUDIO
                    "document" -> MediaType.DOCUMENT
                    else -> null
                }
            } ?: inferMediaType(inferMimeType(url), url)
            
            // Only the type is overridden. The thumbnail still depends on the type inferred from
            // the URL.
            convertToMediaEntry(url)?.copy(type = mediaType)
        }.filterNotNull()
    }
    
    /**
     * Firebase Storage URL이 토큰을 포함하고 있는지 확인
     */
    private fun isFirebaseStorageWithToken(url: String): Boolean {
        // This is a plain substring match. Any URL containing "firebase" or "appspot.com" counts,
        // and no token parameter is looked for.
        return url.contains("firebasestorage.googleapis.com") || 
               url.contains("firebase") ||
               url.contains("appspot.com")
    }
    
    /**
     * 비공개 GCS CDN URL인지 확인
     */
    private fun isPrivateGcsCdnUrl(url: String): Boolean {
        // Firebase-matching URLs are excluded, so a URL is never treated as both kinds, whatever
        // order the checks run in.
        return (url.contains("storage.googleapis.com") || 
                url.startsWith("gs://")) &&
               !isFirebaseStorageWithToken(url)
    }
    
    /**
     * URL에서 MIME 타입 추론
     */
    private fun inferMimeType(url: String): String {
        // The query is cut first, so "a/b.JPG?x=1" gives "jpg". A URL with no dot gives "" and
        // maps to application/octet-stream.
        val extension = url.substringBefore("?")
            .substringAfterLast(".", "")
            .lowercase()
        
        return when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "webm" -> "video/webm"
            "mov" -> "video/quicktime"
            "mp3" -> "audio/mpeg"
            "wav" -> "audio/wav"
            "aac" -> "audio/aac"
            "pdf" -> "application/pdf"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
    }
    
    /**
     * MIME 타입에서 MediaType 추론
     */
    private fun inferMediaType(mimeType: String, url: String): MediaType {
        return when {
            mimeType.startsWith("image/") -> MediaType.IMAGE
            mimeType.startsWith("video/") -> MediaType.VIDEO
            mimeType.startsWith("audio/") -> MediaType.AUDIO
            // Unknown extensions come back as application/octet-stream, so they end up as
            // DOCUMENT.
            mimeType.startsWith("application/") || 
            mimeType.startsWith("text/") -> MediaType.DOCUMENT
            else -> {
                // URL 기반 추가 추론
                when {
                    url.contains("/images/") || url.contains("image") -> MediaType.IMAGE
                    url.contains("/videos/") || url.contains("video") -> MediaType.VIDEO
                    url.contains("/audios/") || url.contains("audio") -> MediaType.AUDIO
                    url.contains("/documents/") || url.contains("document") -> MediaType.DOCUMENT
                    else -> MediaType.IMAGE
                }
            }
        }
    }
    
    /**
     * 비디오용 썸네일 URL 생성
     * .mp4 등 동영상 파일 확장자를 _thumb.jpg로 변환
     */
    private suspend fun generateThumbnailUrl(videoUrl: String): String? {
        return try {
            // 파일 확장자를 _thumb.jpg로 변경
            val thumbnailUrl = videoUrl.replace(Regex("\\.(mp4|webm|mov)(?=\\?|$)"), "_thumb.jpg")
            
            // 비공개 GCS CDN URL이면 Signed URL 요청, 실패 시 썸네일 URL 그대로 사용
            if (isPrivateGcsCdnUrl(thumbnailUrl)) {
                // The thumbnail is sent to signing only when it is a private GCS URL, like
                // the main URL. On failure the unsigned thumbnail URL is used.
                signedUrlService.getSignedUrl(thumbnailUrl).getOrNull() ?: thumbnailUrl
            } else {
                thumbnailUrl
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("MediaEntryConverter", "썸네일 URL 생성 실패: $videoUrl", e)
            null
        }
    }
}
