/*
 * Builds LocationData records either from the device's current position or from a text search,
 * each with a formatted address and a static map image URL. getCurrentLocation checks permission,
 * awaits one high-accuracy fix, reverse-geocodes it and builds the map URL. searchLocation
 * forward-geocodes a query into up to five results. Failures are logged and turned into null or an
 * empty list instead of being thrown, except coroutine cancellation in getCurrentLocation.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.lanrivan.spiderdesk.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Scoped as a singleton, so the location client and Geocoder below are built once and shared by
 * every caller.
 */
@Singleton
class LocationSharingManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * The locale is read once at construction, so formatted addresses keep that language even if
     * the device locale later changes.
     */
    private val geocoder = Geocoder(context, Locale.getDefault())

    suspend fun getCurrentLocation(): LocationData? {
        return try {
            Log.d("LocationSharingManager", "🔍 getCurrentLocation 시작")

            if (!hasLocationPermission()) {
                Log.e("LocationSharingManager", "❌ 위치 권한이 없습니다")
                // This is thrown only to reach the generic catch below, so a missing permission
                // makes the function return null.
                throw SecurityException("Location permission not granted")
            }

            Log.d("LocationSharingManager", "✅ 위치 권한 확인됨")

            val cancellationTokenSource = CancellationTokenSource()

            Log.d("LocationSharingManager", "📍 GPS 위치 요청 중...")

            // await suspends until the one-shot request completes; a null location here means no
            // fix was available.
            val location = fusedLocationClient.getCurrentLocation(
                Priority.PRIORITY_HIGH_ACCURACY,
                cancellationTokenSource.token
            ).await()

            Log.d("LocationSharingManager", "📍 GPS 위치 응답: ${location != null}")

            location?.let {
                val address = getAddressFromLocation(it.latitude, it.longitude)
                val staticMapUrl = getStaticMapUrl(it.latitude, it.longitude)

                LocationData(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    accuracy = it.accuracy,
                    address = address,
                    timestamp = System.currentTimeMillis(),
                    mapImageUrl = staticMapUrl
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being swallowed as a null
            // result by the catch below.
            throw e
        } catch (e: Exception) {
            Log.e("LocationSharingManager", "Failed to get location", e)
            null
        }
    }

    suspend fun searchLocation(query: String): List<LocationData> {
        return try {
            // Asks for at most 5 matches; a null or empty answer yields an empty list.
            val addresses = geocoder.getFromLocationName(query, 5)
            addresses?.map { address ->
                val staticMapUrl = getStaticMapUrl(address.latitude, address.longitude)
                LocationData(
                    latitude = address.latitude,
                    longitude = address.longitude,
                    accuracy = 0f, // Search results don't have accuracy
                    address = formatAddress(address),
                    placeName = address.featureName ?: address.getAddressLine(0),
                    timestamp = System.currentTimeMillis(),
                    mapImageUrl = staticMapUrl
                )
            } ?: emptyList()
        } catch (e: Exception) {
            Log.e("LocationSharingManager", "Failed to search location", e)
            emptyList()
        }
    }

    private suspend fun getAddressFromLocation(latitude: Double, longitude: Double): String? {
        return try {
            // Only the first reverse-geocoding match is used; no match yields a null address.
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            addresses?.firstOrNull()?.let { address ->
                formatAddress(address)
            }
        } catch (e: Exception) {
            Log.e("LocationSharingManager", "Failed to get address", e)
            null
        }
    }

    private fun formatAddress(address: Address): String {
        // Parts run from street to region, and any null part is skipped. For example, street "Main
        // St", no sub-locality, locality "Springfield" and admin area "IL" join to "Main St,
        // Springfield, IL".
        return buildList {
            address.thoroughfare?.let { add(it) }
            address.subLocality?.let { add(it) }
            address.locality?.let { add(it) }
            address.adminArea?.let { add(it) }
        }.let { parts ->
            if (parts.isNotEmpty()) {
                parts.joinToString(", ")
            } else {
                // Used only when all four parts are null.
                address.getAddressLine(0) ?: "Unknown location"
            }
        }
    }

    private fun hasLocationPermission(): Boolean {
        return try {
            val fine = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            val coarse = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            Log.d("LocationSharingManager", "🔐 권한 체크 - Fine: $fine, Coarse: $coarse")

            // Either fine or coarse permission is enough to proceed with the location request.
            fine || coarse
        } catch (e: Exception) {
            Log.e("LocationSharingManager", "❌ 권한 체크 에러", e)
            false
        }
    }

    /**
     * Builds a 400x200 image centred on the point with a red marker on the same point. For
     * example, (37.5, 127.0) with the default zoom gives center=37.5,127.0&zoom=15. The API key is
     * read from a string resource on every call.
     */
    fun getStaticMapUrl(latitude: Double, longitude: Double, zoom: Int = 15): String {
        return "https://maps.googleapis.com/maps/api/staticmap" +
                "?center=$latitude,$longitude" +
                "&zoom=$zoom" +
                "&size=400x200" +
                "&markers=color:red|$latitude,$longitude" +
                "&key=${context.getString(R.string.google_maps_key)}"
    }
}
