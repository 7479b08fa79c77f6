// Stand-in for the Places SDK's client and requests: autocomplete and place details answered by Android's Geocoder.
package com.google.android.libraries.places.api.net

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class FindAutocompletePredictionsRequest private constructor(
    val query: String,
    val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor() {
        private var query = ""
        private var sessionToken: AutocompleteSessionToken? = null

        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun setQuery(query: String?) = apply { this.query = query ?: "" }
        fun build() = FindAutocompletePredictionsRequest(query, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse internal constructor(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(
    val placeId: String,
    val placeFields: List<Place.Field>,
    val sessionToken: AutocompleteSessionToken?
) {
    class Builder internal constructor(private val placeId: String, private val placeFields: List<Place.Field>) {
        private var sessionToken: AutocompleteSessionToken? = null

        fun setSessionToken(token: AutocompleteSessionToken?) = apply { sessionToken = token }
        fun build() = FetchPlaceRequest(placeId, placeFields, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse internal constructor(val place: Place)

/** Searches go to Android's Geocoder; the tasks report on the main thread, as gms tasks do. */
class PlacesClient internal constructor(private val context: Context) {
    /** Only for the blocking Geocoder call before API 33. */
    private val executor by lazy { Executors.newSingleThreadExecutor { r -> Thread(r, "places").apply { isDaemon = true } } }

    /** Addresses found by earlier searches of this client, by the place id given to them. */
    private val found = ConcurrentHashMap<String, Address>()

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> =
        geocode(request.query).continueWith { task ->
            FindAutocompletePredictionsResponse(task.result.map { address ->
                val id = placeId(address)
                found[id] = address
                AutocompletePrediction(id, name(address), fullAddress(address), request.query)
            })
        }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val address = found[request.placeId]
            ?: return Tasks.forException(IllegalArgumentException("NOT_FOUND: no place with id ${request.placeId}"))
        val fields = request.placeFields
        return Tasks.forResult(
            FetchPlaceResponse(
                Place(
                    id = if (Place.Field.ID in fields) request.placeId else null,
                    name = if (Place.Field.NAME in fields) name(address) else null,
                    address = if (Place.Field.ADDRESS in fields) fullAddress(address) else null
                )
            )
        )
    }

    private fun geocode(query: String): Task<List<Address>> {
        val source = TaskCompletionSource<List<Address>>()
        if (!Geocoder.isPresent()) {
            source.setException(IOException("No geocoder on this device"))
            return source.task
        }
        val geocoder = Geocoder(context)
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, MAX_RESULTS, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    source.trySetResult(addresses)
                }

                override fun onError(errorMessage: String?) {
                    source.trySetException(IOException(errorMessage ?: "Geocoder failed"))
                }
            })
        } else {
            executor.execute {
                try {
                    @Suppress("DEPRECATION")
                    source.setResult(geocoder.getFromLocationName(query, MAX_RESULTS).orEmpty())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
        }
        return source.task
    }

    private fun fullAddress(address: Address): String =
        (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }.joinToString(", ")

    private fun name(address: Address): String = address.featureName ?: fullAddress(address)

    private fun placeId(address: Address): String =
        UUID.nameUUIDFromBytes("${address.latitude},${address.longitude},${fullAddress(address)}".toByteArray()).toString()

    private companion object {
        const val MAX_RESULTS = 5
    }
}
