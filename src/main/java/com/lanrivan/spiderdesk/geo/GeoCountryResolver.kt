/*
 * Looks up the country code for a coordinate through the Google Geocoding web service, asking for
 * country results only. The request runs on the IO dispatcher, and useAndRead returns the body
 * whether the HTTP status is success or error. The JSON is scanned for the first component typed
 * country. A non-OK status, a missing array or no match gives null.
 */
package com.lanrivan.spiderdesk.geo

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object GeoCountryResolver {

    suspend fun countryCodeFromLatLng(
        lat: Double,
        lng: Double,
        apiKey: String,
        language: String? = null
        ): String? {
        return withContext(Dispatchers.IO) {
            // The language is sent only when non-blank and is URL-encoded like the key, so its
            // characters cannot break the query.
            val langQuery = if (!language.isNullOrBlank()) "&language=${URLEncoder.encode(language, "UTF-8")}" else ""

            val urlStr = "https://maps.googleapis.com/maps/api/geocode/json" +
                    "?latlng=$lat,$lng" +
                    "&result_type=country" +
                    "&key=${URLEncoder.encode(apiKey, "UTF-8")}" +
                    langQuery

            val conn = (URL(urlStr).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 8_000
                readTimeout = 8_000
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "todaytalk/1.0 (Android)")
            }

            conn.useAndRead { body ->
                val json = JSONObject(body)
                val status = json.optString("status")
                // Error bodies also reach here, so the JSON status, not the HTTP code, decides
                // whether results are read.
                if (status != "OK") return@useAndRead null

                val results = json.optJSONArray("results") ?: return@useAndRead null
                for (i in 0 until results.length()) {
                    val comps = results.getJSONObject(i).optJSONArray("address_components") ?: continue
                    for (j in 0 until comps.length()) {
                        val comp = comps.getJSONObject(j)
                        val types = comp.optJSONArray("types") ?: continue
                        for (k in 0 until types.length()) {
                            if (types.optString(k) == "country") {
                                // The first match across all results wins; a short_name of "kr"
                                // comes back as "KR".
                                return@useAndRead comp.optString("short_name")?.uppercase(Locale.US)
                            }
                        }
                    }
                }
                null
            }
        }
    }

    private fun <T> HttpURLConnection.useAndRead(block: (String) -> T): T {
        return try {
            connect()
            // For non-2xx codes, inputStream would throw, so errorStream is read to keep the body
            // parseable.
            val stream = if (responseCode in 200..299) inputStream else errorStream
            val body = BufferedReader(InputStreamReader(stream)).use { buf ->
                buf.readLines().joinToString("")
            }
            block(body)
        } finally {
            // This runs even when reading or block throws, so the connection is released on every
            // path.
            disconnect()
        }
    }
}
