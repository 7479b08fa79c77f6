/*
 * Implements GeocoderClient over the Google Geocoding web API. reverse builds the request URL and
 * opens a GET connection. useAndRead connects, reads the body, runs a parser on it and disconnects
 * in finally. The parser keeps only the first result and collects its address components into a
 * ReverseGeocodeRaw. It returns null when the status is not OK or there is no result.
 */
package com.lanrivan.spiderdesk.geo

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class GoogleGeocoderClient(
    private val apiKey: String
) : GeocoderClient {

    /**
     * withContext moves the blocking network and stream work onto the IO dispatcher, and the
     * lambda's last value, text, becomes the return value.
     */
    override suspend fun reverse(lat: Double, lng: Double, language: String): ReverseGeocodeRaw? = withContext(Dispatchers.IO) {
        val urlStr = buildString {
            append("https://maps.googleapis.com/maps/api/geocode/json")
            append("?latlng=").append(lat).append(",").append(lng)
            append("&language=").append(URLEncoder.encode(language, "UTF-8"))
            // result_type limits the API's results to these address kinds, so results[0] is always
            // one of them.
            append("&result_type=administrative_area_level_1|administrative_area_level_2|locality|sublocality|route|street_address")
            append("&key=").append(URLEncoder.encode(apiKey, "UTF-8"))
        }

        val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            // Both timeouts are in milliseconds; a timed-out connect or read throws out of
            // useAndRead rather than producing null.
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "todaytalk/1.0 (Android)")
        }

        val text = conn.useAndRead { body ->
            // API 키가 로그에 남지 않도록 key 파라미터를 제외하고 기록
            Log.d("GeoLog", "GEOCODE HTTP ${conn.responseCode} url=${urlStr.substringBefore("&key=")}")
            Log.d("GeoLog", "GEOCODE BODY $body")

            // A body that is not valid JSON makes this constructor throw, and nothing in reverse
            // catches the exception.
            val json = JSONObject(body)
            val status = json.optString("status")
            if (status != "OK") {
                Log.e("GeoLog", "Geocode status=$status error=${json.optString("error_message")}")
                // The labeled return leaves only the inline lambda, so useAndRead still reaches
                // its finally block and disconnects.
                return@useAndRead null
            }

            val first = json.optJSONArray("results")?.optJSONObject(0) ?: return@useAndRead null
            val formatted = first.optString("formatted_address", "")
            val comps = first.optJSONArray("address_components")

            var country: String? = null
            var admin1: String? = null
            var admin2: String? = null
            var locality: String? = null
            var sublocality: String? = null
            var route: String? = null
            var number: String? = null
            var postal: String? = null

            if (comps != null) {
                for (i in 0 until comps.length()) {
                    val c = comps.getJSONObject(i)
                    val longName = c.optString("long_name")
                    val shortName = c.optString("short_name")
                    // A component can carry several types, e.g. ["locality", "political"]. Every
                    // type is matched, unmatched ones such as political are ignored, and a later
                    // component with the same type overwrites the earlier value.
                    val types = c.optJSONArray("types") ?: continue
                    for (t in 0 until types.length()) {
                        // Country takes the short name, uppercased with Locale.US so the result
                        // does not depend on the device locale; every other slot takes the long
                        // name.
                        when (types.optString(t)) {
                            "country" -> country = shortName.uppercase(Locale.US)
                            "administrative_area_level_1" -> admin1 = longName
                            "administrative_area_level_2" -> admin2 = longName
                            "locality" -> locality = longName
                            "sublocality", "sublocality_level_1" -> sublocality = longName
                            "route" -> route = longName
                            "street_number" -> number = longName
                            "postal_code" -> postal = longName
                        }
                    }
                }
            }

            ReverseGeocodeRaw(
                countryCode = country,
                admin1 = admin1,
                admin2 = admin2,
                locality = locality,
                sublocality = sublocality,
                route = route,
                streetNumber = number,
                postalCode = postal,
                formattedAddress = formatted
            )
        }
        text
    }

    // 연결 후 응답 본문(줄바꿈 없이 이어 붙임)을 block에 넘기고, 끝나면 연결을 닫는다
    private inline fun <T> java.net.HttpURLConnection.useAndRead(block: (String) -> T): T {
        try {
            connect()
            // Non-2xx responses are read from errorStream, so the block still gets the error body
            // to parse.
            val stream = if (responseCode in 200..299) inputStream else errorStream
            val text = BufferedReader(InputStreamReader(stream)).use { reader ->
                buildString {
                    while (true) {
                        val line = reader.readLine() ?: break
                        append(line)
                    }
                }
            }
            return block(text)
        } finally {
            disconnect()
        }
    }
}
