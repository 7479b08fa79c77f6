/*
 * Turns a coordinate into a short "dong, gu, city" label and writes it into Compose state. Only
 * the first geocoder match is used, and each part falls back through several Address fields. Blank
 * and duplicate parts are dropped, and any exception is logged while the state keeps its previous
 * text.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.util.Log
import androidx.compose.runtime.MutableState
import java.util.Locale

/**
 * 위도/경도를 주소로 변환 (동, 구, 시 순서로 쉼표 구분)
 *
 * @param context Context
 * @param loc 위치 정보
 * @param userLocation 사용자 위치 상태
 */
internal fun reverseGeocodeUserLocation(
    context: Context,
    loc: Location,
    userLocation: MutableState<String>
) {
    try {
        val geocoder = Geocoder(context, Locale.getDefault())
        // Blocking call that asks for at most one match; a null or empty result writes nothing.
        val addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1)
        Log.d("MarketWriteScreen", "📍 역지오코딩 결과: ${addresses?.size}개")
        addresses?.firstOrNull()?.let { address ->
            Log.d(
                "MarketWriteScreen",
                "📍 주소 전체: subAdminArea=${address.subAdminArea}, " +
                    "subLocality=${address.subLocality}, " +
                    "locality=${address.locality}, " +
                    "thoroughfare=${address.thoroughfare}, " +
                    "featureName=${address.featureName}, " +
                    "adminArea=${address.adminArea}"
            )
            // 동 추출 (thoroughfare, subLocality, 주소 문자열 순서)
            val sublocality = address.subLocality.orEmpty()
            val thoroughfare = address.thoroughfare.orEmpty()
            val dong = when {
                thoroughfare.contains("dong", ignoreCase = true)
                    || thoroughfare.endsWith("동") ->
                        thoroughfare.replace(Regex("[0-9-]+"), "").trim()
                sublocality.contains("dong", ignoreCase = true)
                    || sublocality.endsWith("동") -> sublocality
                else -> extractDongFromAddress(address.getAddressLine(0)).orEmpty()
            }
            // Prefers subAdminArea; otherwise sublocality is reused only when it names a gu.
            val gu = address.subAdminArea
                ?: if (sublocality.contains("-gu", ignoreCase = true)
                    || sublocality.endsWith("구")
                ) sublocality else ""
            val city = address.locality ?: address.adminArea ?: ""
            // Example: dong "", gu "Gangnam-gu" and city "Seoul" give "Gangnam-gu, Seoul", and
            // distinct keeps one copy when two parts match.
            val locationText = listOf(dong, gu, city)
                .filter { !it.isBlank() }
                .distinct()
                .joinToString(", ")
            userLocation.value = locationText
            Log.d("MarketWriteScreen", "📍 최종 현재위치: $locationText")
        }
    } catch (e: Exception) {
        // Geocoder can throw on I/O failure or invalid coordinates, and the previous text stays.
        Log.w("MarketWriteScreen", "위치 주소 변환 실패", e)
    }
}
