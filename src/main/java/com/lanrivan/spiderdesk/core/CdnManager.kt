package com.lanrivan.spiderdesk.core

import android.util.Log

import java.net.URLDecoder

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CdnManager @Inject constructor() {

    companion object {
        // GCS CDN 설정
        private const val CDN_DOMAIN = "https://storage.googleapis.com/example-media-bucket"
        private const val FIREBASE_BUCKET = "example-project.firebasestorage.example"
        private const val FIREBASE_STORAGE_DOMAIN = "https://firebasestorage.googleapis.com"
        
        // 변환 시 추가할 쿼리 파라미터
        private const val IMAGE_QUALITY = "q_80"
        private const val WEBP_FORMAT = "f_webp" 
        private const val AUTO_FORMAT = "f_auto"
        
        // 비디오 최적화 파라미터
        private const val VIDEO_QUALITY = "q_75"
    }

    /**
     * Firebase Storage URL을 GCS CDN URL로 변환
     */
    fun convertToCdnUrl(firebaseUrl: String): String {
        return try {
            if (!firebaseUrl.contains(FIREBASE_STORAGE_DOMAIN)) {
                Log.w("CdnManager", "Not a Firebase Storage URL: $firebaseUrl")
                return firebaseUrl
            }

            // URL에서 파일 경로 추출
            val storagePath = extractStoragePath(firebaseUrl)
            if (storagePath.isEmpty()) {
                Log.w("CdnManager", "Failed to extract storage path from: $firebaseUrl")
                return firebaseUrl
            }

            // CDN URL 생성 (기본 이미지 URL)
            val cdnUrl = "$CDN_DOMAIN/$storagePath"
            
            Log.d("CdnManager", "🚀 CDN URL 변환: $firebaseUrl → $cdnUrl")
            cdnUrl

        } catch (e: Exception) {
            Log.e("CdnManager", "❌ CDN URL 변환 실패: $firebaseUrl", e)
            firebaseUrl // 실패시 원본 URL 반환
        }
    }

    /**
     * 리사이즈가 적용된 CDN URL 생성
     */
    fun getOptimizedImageUrl(
        firebaseUrl: String,
        width: Int? = null,
        height: Int? = null,
    ): String {
        val baseCdnUrl = convertToCdnUrl(firebaseUrl)
        val params = mutableListOf<String>()
        if (width  != null) params += "w_$width"
        if (height != null) params += "h_$height"
        params += IMAGE_QUALITY
        params += AUTO_FORMAT
        return if (params.isNotEmpty()) "$baseCdnUrl?${params.joinToString("&")}" else baseCdnUrl
    }

    /**
     * 비디오 최적화 URL 생성
     */
    fun getOptimizedVideoUrl(firebaseUrl: String, preset: VideoPreset = VideoPreset.MOBILE): String {
        // 원본 .mp4 파일 대신 _vp9.webm 파일을 사용하도록 경로를 수정합니다.
        val modifiedUrl = firebaseUrl.replace(Regex("\\.mp4(?=\\?|$)", RegexOption.IGNORE_CASE), "_vp9.webm")

        val baseCdnUrl = convertToCdnUrl(modifiedUrl)
        
        val params = when (preset) {
            VideoPreset.MOBILE -> listOf("w_720", "br_1500k", VIDEO_QUALITY, "f_webm")
            VideoPreset.DESKTOP -> listOf("w_1080", "br_3000k", VIDEO_QUALITY, "f_webm")
            VideoPreset.LOW_BANDWIDTH -> listOf("w_480", "br_800k", "q_60", "f_webm")
        }
        return "$baseCdnUrl?${params.joinToString("&")}"
    }

    /**
     * 썸네일 URL 생성 (작은 크기)
     */
    fun getThumbnailUrl(firebaseUrl: String, size: Int = 200): String =
        "${convertToCdnUrl(firebaseUrl)}?${listOf("w_$size","h_$size","c_fill","q_70",AUTO_FORMAT).joinToString("&")}"

    /**
     * 🚀 Progressive 이미지 URL 생성 (빠른 초기 로딩)
     */
    fun getProgressiveImageUrl(firebaseUrl: String): String =
        "${convertToCdnUrl(firebaseUrl)}?fl_progressive,f_auto,$IMAGE_QUALITY"


    /**
     * Firebase Storage URL에서 스토리지 경로 추출
     */
    private fun extractStoragePath(firebaseUrl: String): String {
        return try {
            // Firebase Storage URL 패턴: .../o/[encoded_path]?alt=media&token=...
            val startMarker = "/o/"
            val endMarker = "?"
            
            val startIndex = firebaseUrl.indexOf(startMarker) + startMarker.length
            val endIndex = firebaseUrl.indexOf(endMarker, startIndex)
            
            if (startIndex < startMarker.length || endIndex == -1) {
                return ""
            }
            
            val encodedPath = firebaseUrl.substring(startIndex, endIndex)
            val legacyPath = URLDecoder.decode(encodedPath, "UTF-8")
            
            // ✅ 경로 변환: 기존 구조 → 새로운 구조
            val convertedPath = convertLegacyPathToNewStructure(legacyPath)
            
            Log.d("CdnManager", "경로 변환: $legacyPath → $convertedPath")
            convertedPath

        } catch (e: Exception) {
            Log.e("CdnManager", "경로 추출 실패: $firebaseUrl", e)
            ""
        }
    }

    /**
     * 기존 경로를 새 경로 구조로 변환
     * 기존: root/prefix_suffix/filename
     * 신규: root/prefix/suffix/filename (두 번째 구간을 마지막 '_' 기준으로 분리)
     */
    private fun convertLegacyPathToNewStructure(legacyPath: String): String {
        return try {
            // 경로 예시: chat/room_user_1756210323_image/0c0cf6d0_image_400x400.webp
            val parts = legacyPath.split("/")
            if (parts.size < 2) {
                Log.w("CdnManager", "Invalid legacy path format: $legacyPath")
                return legacyPath
            }

            val rootPath = parts[0] // "chat"
            val identifierPart = parts[1] // "room_user_1756210323_image"
            val fileName = parts.getOrNull(2) ?: return legacyPath // "0c0cf6d0_image_400x400.webp"

            // identifierPart를 분해: "room_user_1756210323_image" 
            val lastUnderscoreIndex = identifierPart.lastIndexOf('_')
            if (lastUnderscoreIndex == -1) {
                Log.w("CdnManager", "Cannot split userId_contextId: $identifierPart")
                return legacyPath
            }

            val contextId = identifierPart.substring(0, lastUnderscoreIndex) // "room_user_1756210323"
            val mediaType = identifierPart.substring(lastUnderscoreIndex + 1) // "image"

            // 새 경로 구조로 변환
            val newPath = "$rootPath/$contextId/$mediaType/$fileName"
            
            Log.d("CdnManager", "Legacy path conversion: $legacyPath → $newPath")
            newPath

        } catch (e: Exception) {
            Log.e("CdnManager", "Failed to convert legacy path: $legacyPath", e)
            legacyPath
        }
    }

    /**
     * 안전한 URL 변환 (에러 시 원본 Firebase URL 사용)
     */
    fun getUrlWithFallback(firebaseUrl: String, optimized: Boolean = true): String =
        if (isCdnEnabled() && optimized) getOptimizedImageUrl(firebaseUrl) else firebaseUrl

    /**
     * CDN 활성화 상태 확인
     */
    fun isCdnEnabled(): Boolean {
        return true
    }

    /**
     * 비디오 품질 프리셋
     */
    enum class VideoPreset {
        MOBILE,       // 모바일 최적화
        DESKTOP,      // 데스크톱 고화질
        LOW_BANDWIDTH // 낮은 대역폭
    }
}
