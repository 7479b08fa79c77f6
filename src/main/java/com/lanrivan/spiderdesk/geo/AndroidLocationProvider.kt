/*
 * Gets the device's coordinates from the fused client's last known location. The callback result
 * is turned into a suspending call that returns a latitude/longitude pair, or null when there is
 * no cached location or the lookup fails.
 */
package com.lanrivan.spiderdesk.geo

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidLocationProvider(context: Context) : LocationProvider {

    private val client = LocationServices.getFusedLocationProviderClient(context)

    override suspend fun getCurrentLatLng(timeoutMs: Long): Pair<Double, Double>? {

        android.util.Log.d("GeoLog", "getCurrentLatLng() called")

        val result = suspendCancellableCoroutine<Location?> { cont ->

            client.lastLocation
                .addOnSuccessListener { loc ->
                    android.util.Log.d("GeoLog", "lastLocation=$loc")
                    cont.resume(loc)
                }
                .addOnFailureListener { e ->
                    android.util.Log.e("GeoLog", "lastLocation fail", e)
                    // A failure resumes with null instead of throwing, so callers see the same
                    // result as having no location.
                    cont.resume(null)
                }
        }

        if (result == null) {
            android.util.Log.w("GeoLog", "lastLocation=null")
            return null
        }

        return result.latitude to result.longitude
    }
}
