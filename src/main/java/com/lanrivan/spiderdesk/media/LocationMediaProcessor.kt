/*
 * Turns a latitude/longitude pair into a hosted map image. It fetches a static roadmap PNG from
 * the Google Static Maps API, writes it to a temporary cache file, uploads that file through
 * CdnUploadService, and then deletes the local copy. On success it wraps the CDN URL and a derived
 * thumbnail URL in a single-item ProcessingResult.Success. Every failure path ends in
 * ProcessingResult.Error rather than a thrown exception.
 */
package com.lanrivan.spiderdesk.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.lanrivan.spiderdesk.R
import com.lanrivan.spiderdesk.media.upload.CdnUploadService
import com.lanrivan.spiderdesk.media.upload.UploadResult
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Injected as a singleton; it holds no mutable state, so concurrent calls only share the injected
 * services and the cache directory.
 */
@Singleton
class LocationMediaProcessor @Inject constructor(
    private val cdnUploadService: CdnUploadService,
    private val context: Context
) {
    
    /**
     * The map is requested at 400x300 pixels and zoom 15, and thumbnails are requested as 200x200
     * crops.
     */
    companion object {
        private const val TAG = "LocationMediaProcessor"
        private const val MAP_WIDTH = 400
        private const val MAP_HEIGHT = 300
        private const val THUMB_SIZE = 200
        private const val MAP_ZOOM = 15
    }
    
    /**
     * 위치 정보를 정적 지도 이미지로 변환
     */
    suspend fun processLocationToImage(
        latitude: Double,
        longitude: Double,
        placeName: String? = null,
        address: String? = null,
        mediaContext: MediaContext
    ): ProcessingResult = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "🗺️ 위치 이미지 생성 시작: $latitude, $longitude")
            
            // 1. 정적 지도 API 호출
            val mapUrl = generateStaticMapUrl(latitude, longitude)
            // A null bitmap covers both a non-200 response and an undecodable body, and it returns
            // early before any temp file exists.
            val bitmap = downloadMapImage(mapUrl) ?: return@withContext ProcessingResult.Error("지도 이미지 다운로드 실패")
            
            // 2. Bitmap을 임시 파일로 저장
            val mapFile = saveBitmapToTempFile(bitmap, "location_map")
            val mapUri = Uri.fromFile(mapFile)
            
            // 3. CDN 직접 업로드
            val uploadResult = cdnUploadService.uploadFile(mapUri, "image/png", mediaContext)
            // The temporary file is removed once uploadFile returns, before the result is
            // inspected, so it is discarded on both Success and Error.
            mapFile.delete()
            when (uploadResult) {
                is UploadResult.Success -> {
                    val thumbnailUrl = generateThumbnailUrl(uploadResult.downloadUrl)
                    
                    Log.d(TAG, "✅ 위치 이미지 CDN 업로드 완료")
                    Log.d(TAG, "   원본: ${uploadResult.downloadUrl}")
                    Log.d(TAG, "   썸네일: $thumbnailUrl")
                    
                    val media = ProcessedMediaItem(
                        type = MediaType.IMAGE,
                        originalUri = "location:$latitude,$longitude",
                        cdnOriginalUrl = uploadResult.downloadUrl,
                        cdnThumbnailUrl = thumbnailUrl,
                        originalSize = bitmap.byteCount.toLong(),
                        compressedSize = bitmap.byteCount.toLong(),
                        resolution = Pair(bitmap.width, bitmap.height),
                        fileName = uploadResult.fileName
                    )
                    
                    ProcessingResult.Success(
                        items = listOf(media),
                        totalProcessed = 1,
                        originalTotalSize = bitmap.byteCount.toLong(),
                        compressedTotalSize = bitmap.byteCount.toLong()
                    )
                }
                is UploadResult.Error -> {
                    ProcessingResult.Error("CDN 업로드 실패: ${uploadResult.message}")
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "위치 이미지 처리 실패", e)
            ProcessingResult.Error("위치 이미지 처리 실패: ${e.message}")
        }
    }
    
    /**
     * Google Static Maps API URL 생성
     */
    private fun generateStaticMapUrl(
        latitude: Double, 
        longitude: Double
    ): String {
        // The API key is read from string resources on every call and appended last, so
        // substringBefore("&key=") can strip it from logs.
        val apiKey = context.getString(R.string.google_maps_key)
        
        // %7C is the URL-encoded pipe that separates the marker style from its coordinates.
        val url = "https://maps.googleapis.com/maps/api/staticmap" +
                "?center=$latitude,$longitude" +
                "&zoom=$MAP_ZOOM" +
                "&size=${MAP_WIDTH}x${MAP_HEIGHT}" +
                "&markers=color:red%7C$latitude,$longitude" +
                "&maptype=roadmap" +
                "&format=png" +
                "&key=$apiKey"
        
        // API 키는 로그에 남기지 않음
        Log.d(TAG, "🌐 Generated Map URL: ${url.substringBefore("&key=")}")
        return url
    }
    
    /**
     * 지도 이미지 다운로드
     */
    private suspend fun downloadMapImage(url: String): Bitmap? = withContext(Dispatchers.IO) {
        // Declared outside the try so the finally block can disconnect it even when connect or
        // decoding throws.
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                // decodeStream returns null for an unreadable body, so a 200 response can still
                // yield null.
                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                
                Log.d(TAG, "✅ 지도 이미지 다운로드 성공: ${bitmap?.width}x${bitmap?.height}")
                bitmap
            } else {
                Log.e(TAG, "❌ 지도 이미지 다운로드 실패: ${connection.responseCode} - ${connection.responseMessage}")
                Log.e(TAG, "📍 요청 URL: ${url.substringBefore("&key=")}")
                null
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "지도 이미지 다운로드 오류", e)
            null
        } finally {
            connection?.disconnect()
        }
    }
    
    /**
     * Bitmap을 임시 파일로 저장
     */
    private fun saveBitmapToTempFile(bitmap: Bitmap, prefix: String): File {
        // A random UUID in the name keeps parallel calls from overwriting each other's files in
        // cacheDir.
        val tempFile = File(context.cacheDir, "${prefix}_${UUID.randomUUID()}.png")
        
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        FileOutputStream(tempFile).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        
        return tempFile
    }
    
    /**
     * 간단한 썸네일 URL 생성
     */
    private fun generateThumbnailUrl(originalUrl: String): String {
        // 쿼리를 제거하고 확장자를 바꾼 뒤 크기 변환 파라미터 추가
        val baseUrl = originalUrl.split("?").first()
        val thumbPath = baseUrl.replace(".png", "_thumb.jpg")
        // With THUMB_SIZE 200, the result ends in ?w_200&h_200&c_fill&q_80&f_auto.
        return "$thumbPath?w_${THUMB_SIZE}&h_${THUMB_SIZE}&c_fill&q_80&f_auto"
    }
}
