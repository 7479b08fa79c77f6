/*
 * Builds map and share intents from a latitude/longitude pair. openInGoogleMaps targets the Google
 * Maps app by package and falls back to a maps.google.com URL in a browser. The other functions
 * only build an Intent, String or Uri and launch nothing.
 */
package com.lanrivan.spiderdesk.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 위치 관련 유틸리티
 */
object LocationUtils {
    
    /**
     * Google Maps 앱으로 위치 열기 (내비게이션 없이)
     */
    fun openInGoogleMaps(
        context: Context,
        latitude: Double,
        longitude: Double,
        placeName: String? = null
    ) {
        // Google Maps 앱으로 위치 보기 (목적지까지 이동 안 함)
        val gmmIntentUri = Uri.parse(
            "geo:$latitude,$longitude?q=${placeName?.let { Uri.encode(it) } ?: "$latitude,$longitude"}"
        )
        // The geo query is the encoded place name when one is given, otherwise the coordinates
        // again. For example, 37.5, 127.0 with no name gives geo:37.5,127.0?q=37.5,127.0.
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Restricting the package makes resolveActivity below return null unless the Maps app can
        // handle the intent, which selects the browser fallback.
        mapIntent.setPackage("com.google.android.apps.maps")
        
        // Google Maps 앱이 설치되어 있으면 열기
        if (mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        } else {
            // 없으면 웹 브라우저로 열기
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://maps.google.com/?q=$latitude,$longitude")
            )
            // The browser fallback carries only the coordinates; placeName is dropped.
            context.startActivity(browserIntent)
        }
    }
    
    /**
     * 위치 공유 Intent 생성
     */
    fun createLocationShareIntent(
        latitude: Double,
        longitude: Double,
        placeName: String? = null,
        address: String? = null
    ): Intent {
        // Name and address lines are added only when non-null; the coordinate and link lines are
        // always present.
        val shareText = buildString {
            if (placeName != null) {
                append("📍 $placeName\n")
            }
            if (address != null) {
                append("🗺️ $address\n")
            }
            append("📍 위치: $latitude, $longitude\n")
            append("🔗 Google Maps: https://maps.google.com/?q=$latitude,$longitude")
        }
        
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
            putExtra(Intent.EXTRA_SUBJECT, placeName ?: "위치 공유")
        }.let { intent ->
            // Chooser로 앱 선택창 표시
            Intent.createChooser(intent, "위치 공유")
        }
    }
    
    /**
     * Google Maps URL 생성
     */
    fun createGoogleMapsUrl(latitude: Double, longitude: Double): String {
        return "https://maps.google.com/?q=$latitude,$longitude"
    }
    
    /**
     * Geo URI 생성
     */
    fun createGeoUri(latitude: Double, longitude: Double, query: String? = null): Uri {
        val queryString = query ?: "$latitude,$longitude"
        // The query is inserted as given and defaults to the coordinates.
        return Uri.parse("geo:$latitude,$longitude?q=$queryString")
    }
}
