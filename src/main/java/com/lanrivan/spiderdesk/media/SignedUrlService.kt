package com.lanrivan.spiderdesk.media

import android.util.Log
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Signed URL Service
 * 
 * CDN URL → Signed URL 변환
 * - 캐싱 (1시간 TTL)
 */
@Singleton
class SignedUrlService @Inject constructor() {

    
    private val functions: FirebaseFunctions = 
        Firebase.functions("asia-northeast3")
    
    // Signed URL 캐시 (1시간 TTL)
    private val cache = mutableMapOf<String, Pair<String, Long>>()
    private val cacheTtlMs = 60 * 60 * 1000L // 1시간
    
    /**
     * CDN URL을 Signed URL로 변환
     * 
     * @param cdnUrl CDN URL (https://storage.googleapis.com/bucket/path or gs://bucket/path)
     * @return Signed URL
     */
    suspend fun getSignedUrl(cdnUrl: String): Result<String> {
        // Any thrown error, including a failed callable call, becomes Result.failure, and the
        // early returns skip the cache write.
        return try {
            // 1. 캐시 확인
            val cached = cache[cdnUrl]
            if (cached != null && System.currentTimeMillis() < cached.second) {
                Log.d("SignedUrlService", "📦 Using cached signed URL: $cdnUrl")
                return Result.success(cached.first)
            }
            
            Log.d("SignedUrlService", "🔐 CDN URL을 signed URL로 변환: $cdnUrl")
            
            // 2. CDN URL에서 objectKey 추출 (https://... 또는 gs://... 형식 지원)
            val objectKey = extractObjectKeyFromCdnUrl(cdnUrl)
                ?: return Result.failure(Exception("Invalid CDN URL format: $cdnUrl"))
            
            Log.d("SignedUrlService", "📦 Extracted object key: $objectKey")
            
            // 3. Cloud Function 호출하여 signed URL 생성
            val data = hashMapOf("objectKey" to objectKey)
            
            val result = functions
                .getHttpsCallable("getSignedMediaUrl")
                .call(data)
                .await()
            
            @Suppress("UNCHECKED_CAST")
            val response = result.data as? Map<String, Any>
                ?: return Result.failure(Exception("Invalid response format"))
            
            val signedUrl = response["url"] as? String
                ?: return Result.failure(Exception("No signed URL in response"))
            
            // This value is logged and also bounds the cache lifetime; 600 is used when the field is
            // missing or not a number.
            val expiresIn = (response["expiresIn"] as? Number)?.toLong()
            Log.d("SignedUrlService", "✅ Signed URL 생성 성공 (${expiresIn ?: 600}초 만료)")
            Log.d("SignedUrlService", "   📥 URL: ${signedUrl.take(100)}...")
            
            // 4. 캐시 저장
            cache[cdnUrl] = Pair(signedUrl, System.currentTimeMillis() + minOf(cacheTtlMs, (expiresIn ?: 600) * 1000L))
            
            Result.success(signedUrl)
            
        } catch (e: Exception) {
            Log.e("SignedUrlService", "❌ Signed URL 생성 실패: $cdnUrl", e)
            Result.failure(e)
        }
    }
    
    /**
     * CDN URL에서 objectKey 추출
     * 
     * 예시:
     * - https://storage.googleapis.com/bucket/chat_images/room1/file.jpg → chat_images/room1/file.jpg
     * - gs://bucket/chat_images/room1/file.jpg → chat_images/room1/file.jpg
     * - chat_images/room1/file.jpg → chat_images/room1/file.jpg (이미 추출된 경우)
     */
    private fun extractObjectKeyFromCdnUrl(cdnUrl: String): String? {
        return try {
            when {
                // https://storage.googleapis.com/... 형식
                cdnUrl.startsWith("https://storage.googleapis.com/") -> {
                    // limit = 2 splits off only the bucket, so "bucket/chat_images/a.jpg" gives
                    // "chat_images/a.jpg". A URL naming just the bucket yields one part and
                    // returns null.
                    val parts = cdnUrl.removePrefix("https://storage.googleapis.com/")
                        .split("/", limit = 2)
                    if (parts.size >= 2) parts[1] else null
                }
                // gs://bucket/... 형식
                cdnUrl.startsWith("gs://") -> {
                    val parts = cdnUrl.removePrefix("gs://")
                        .split("/", limit = 2)
                    if (parts.size >= 2) parts[1] else null
                }
                // 이미 objectKey 형식인 경우 (chat_images/...)
                cdnUrl.startsWith("chat_images/") -> cdnUrl
                else -> {
                    Log.w("SignedUrlService", "Unknown CDN URL format: $cdnUrl")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e("SignedUrlService", "Failed to extract object key from: $cdnUrl", e)
            null
        }
    }
    
    /**
     * CDN URL인지 확인
     */
    fun isCdnUrl(url: String): Boolean {
        return url.startsWith("https://storage.googleapis.com/") ||
               url.startsWith("gs://") ||
               url.startsWith("chat_images/")
    }
}
