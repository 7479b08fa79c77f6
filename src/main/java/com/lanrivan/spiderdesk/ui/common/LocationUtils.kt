/*
 * Resolves the device's current position into a short human-readable address, using Google's
 * Geocoding REST API over plain HttpURLConnection. resolveShortAddressFromCurrentLocation checks
 * permissions, gets a fix from the fused location client, and then calls shortAddressFromLatLng if
 * a Maps key string resource is present. shortAddressFromLatLng and countryCodeFromLatLng each
 * build a geocode URL and pass it to httpGet. httpGet fetches the body on Dispatchers.IO and hands
 * the text to a parsing lambda. Without a key, or when geocoding yields nothing, the caller
 * receives the coordinates formatted as text instead.
 */
package com.lanrivan.spiderdesk.ui.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.lanrivan.spiderdesk.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import org.json.JSONObject

/**
 * 앱 전역에서 사용하는 위치 유틸 모음
 */

/**
 * 현재 위치의 '역지오코딩 결과'를 반환.
 * - 성공 시: 행정구역 단위의 짧은 주소
 * - API 키가 없거나 실패 시: "lat, lng" 형태의 임시 문자열
 */
suspend fun resolveShortAddressFromCurrentLocation(ctx: Context): ShortAddress {
    // Either fine or coarse permission is enough; which one is held also picks the accuracy of a
    // fresh fix below.
    val hasFine = ContextCompat.checkSelfPermission(
        ctx, Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
    val hasCoarse = ContextCompat.checkSelfPermission(
        ctx, Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
    if (!hasFine && !hasCoarse) {
        throw SecurityException("위치 권한이 없습니다.")
    }

    val client = LocationServices.getFusedLocationProviderClient(ctx)

    // The cached last location is tried first, and an exception or a null result both fall through
    // to a one-off current-location request. If that also fails or returns null, the chain ends in
    // IllegalStateException rather than a null location.
    val loc = runCatching { client.lastLocation.await() }.getOrNull() ?: run {
        val priority = if (hasFine) Priority.PRIORITY_HIGH_ACCURACY
        else Priority.PRIORITY_BALANCED_POWER_ACCURACY
        runCatching {
            client.getCurrentLocation(priority, CancellationTokenSource().token).await()
        }.getOrNull()
    } ?: throw IllegalStateException("현재 위치를 가져올 수 없습니다.")

    val lat = loc.latitude
    val lng = loc.longitude
    // A missing resource becomes an empty string, and that blank key makes the code skip the
    // network lookup entirely.
    val apiKey = runCatching { ctx.getString(R.string.google_maps_key) }
        .getOrDefault("")
        .trim()
    val lang = Locale.getDefault().language

    val human = if (apiKey.isNotBlank()) {
        shortAddressFromLatLng(lat, lng, apiKey, lang)
    } else {
        null
    }

    // Fallback text uses five decimals, e.g. 37.56651234 and 126.978 become "37.56651, 126.97800".
    val address = human ?: "${"%.5f".format(lat)}, ${"%.5f".format(lng)}"
    return ShortAddress(address = address, latitude = lat, longitude = lng)
}

// -----------------------------------------------------------------------------
// Geocoding REST helpers
// -----------------------------------------------------------------------------

suspend fun countryCodeFromLatLng(
    ctx: Context,
    lat: Double,
    lng: Double,
    apiKey: String? = null,
    language: String? = Locale.getDefault().language
): String? {
    // A non-null apiKey argument is used as given, so passing "" returns null without falling back
    // to the resource.
    val key = (apiKey ?: runCatching { ctx.getString(R.string.google_maps_key) }.getOrDefault(""))
        .trim()
    if (key.isBlank()) return null
    val langParam = if (!language.isNullOrBlank()) "&language=${URLEncoder.encode(language, "UTF-8")}" else ""
    val url = buildString {
        append("https://maps.googleapis.com/maps/api/geocode/json")
        append("?latlng=$lat,$lng")
        append("&result_type=country")
        append("&key=${URLEncoder.encode(key, "UTF-8")}")
        append(langParam)
    }
    // The result is the short_name of the first address component typed "country", uppercased, or
    // null if the status is not "OK" or no such component exists.
    return httpGet(url) { body ->
        var code: String? = null
        val root = JSONObject(body)
        if (root.optString("status") == "OK") {
            val results = root.optJSONArray("results")
            if (results != null) {
                outer@ for (i in 0 until results.length()) {
                    val comps = results.getJSONObject(i).optJSONArray("address_components") ?: continue
                    for (j in 0 until comps.length()) {
                        val c = comps.getJSONObject(j)
                        val types = c.optJSONArray("types") ?: continue
                        for (k in 0 until types.length()) {
                            if (types.optString(k) == "country") {
                                code = c.optString("short_name")?.uppercase(Locale.US)
                                // Leaves all three loops at once, so the first matching component
                                // across all results wins.
                                break@outer
                            }
                        }
                    }
                }
            }
        }
        code
    }
}

/**
 * Returns an administrative-area string for the coordinates, or null when the responses give
 * nothing usable.
 */
suspend fun shortAddressFromLatLng(
    lat: Double,
    lng: Double,
    apiKey: String,
    language: String? = Locale.getDefault().language
): String? {
    val langParam = if (!language.isNullOrBlank()) "&language=${URLEncoder.encode(language, "UTF-8")}" else ""
    val baseUrl = buildString {
        append("https://maps.googleapis.com/maps/api/geocode/json")
        append("?latlng=$lat,$lng")
        append(
            "&result_type=" + URLEncoder.encode(
                "country|administrative_area_level_1|administrative_area_level_2|locality|sublocality",
                "UTF-8"
            )
        )
        append("&key=${URLEncoder.encode(apiKey, "UTF-8")}")
        append(langParam)
    }

    // These locals are captured by collect and shared across both requests, so the fallback
    // request can fill only what the first one left blank.
    var country: String? = null
    var countryCode: String? = null
    var admin1: String? = null
    var admin2: String? = null
    var locality: String? = null
    var sublocality: String? = null

    fun collect(body: String) {
        val root = JSONObject(body)
        if (root.optString("status") != "OK") return
        val results = root.optJSONArray("results") ?: return
        for (i in 0 until results.length()) {
            val comps = results.getJSONObject(i).optJSONArray("address_components") ?: continue
            for (j in 0 until comps.length()) {
                val c = comps.getJSONObject(j)
                val longName = c.optString("long_name").trim()
                val shortName = c.optString("short_name").trim()
                val types = c.optJSONArray("types") ?: continue
                for (k in 0 until types.length()) {
                    when (types.optString(k)) {
                        "country" -> {
                            // Each field keeps the first non-blank value seen; later results never
                            // overwrite it.
                            if (country.isNullOrBlank()) country = longName
                            if (countryCode.isNullOrBlank()) countryCode = shortName
                        }
                        "administrative_area_level_1" -> if (admin1.isNullOrBlank()) admin1 = longName
                        "administrative_area_level_2" -> if (admin2.isNullOrBlank()) admin2 = longName
                        "locality" -> if (locality.isNullOrBlank()) locality = longName
                        "sublocality", "sublocality_level_1" -> if (sublocality.isNullOrBlank()) sublocality = longName
                    }
                }
            }
        }
    }

    // The lambda's return value is discarded; results arrive only through the captured variables.
    httpGet(baseUrl) { body -> collect(body) }

    val isKR = countryCode?.uppercase(Locale.US) == "KR"

    // 한국 주소에서 시/군/구가 비어 있으면 좁힌 결과 유형으로 다시 조회
    if (isKR && admin2.isNullOrBlank()) {
        // This request uses a narrower result_type set and shares collect, so admin1 and the
        // country fields stay as already set unless still blank.
        val fallback = buildString {
            append("https://maps.googleapis.com/maps/api/geocode/json")
            append("?latlng=$lat,$lng")
            append(
                "&result_type=" + URLEncoder.encode(
                    "administrative_area_level_2|locality|sublocality",
                    "UTF-8"
                )
            )
            append("&key=${URLEncoder.encode(apiKey, "UTF-8")}")
            append(langParam)
        }
        httpGet(fallback) { body -> collect(body) }
    }

    // Korean addresses use province plus city or district. Other countries use country plus
    // first-level area, with countryCode and locality as substitutes when the preferred values are
    // null.
    val parts = if (isKR) {
        listOf(admin1, admin2)
    } else {
        listOf(country ?: countryCode, admin1 ?: locality)
    }

    // Nulls and blanks are dropped, and exact duplicates are merged. For example, country
    // "Singapore" with admin1 null and locality "Singapore" gives "Singapore". An empty join
    // becomes null.
    return parts
        .filterNotNull()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
        .joinToString(" ")
        .ifBlank { null }
}

/**
 * Because the function is inline with a crossinline block, the parsing lambda runs inside the IO
 * context too, and it can mutate the caller's captured locals.
 */
private suspend inline fun <T> httpGet(urlStr: String, crossinline block: (String) -> T): T = withContext(Dispatchers.IO) {
    val url = URL(urlStr)
    val conn = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "GET"
        // Connect and read timeouts are 8 seconds each; exceeding them throws out of the caller.
        connectTimeout = 8000
        readTimeout = 8000
    }
    try {
        conn.connect()
        val code = conn.responseCode
        // For non-2xx codes the error stream is read, so the parsing lambda still receives the
        // response body.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val text = BufferedReader(InputStreamReader(stream)).use { it.readText() }
        block(text)
    } finally {
        // The connection is released even when reading or the parsing lambda throws.
        conn.disconnect()
    }
}
