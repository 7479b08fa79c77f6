/*
 * Exposes the Places SDK's autocomplete and place-detail lookups as suspend functions that return
 * PlaceSearchResult. One client is created lazily on first use, initializing Places with the key
 * from string resources when needed. searchPlaces and getPlaceDetails share one autocomplete
 * session token until a successful detail fetch replaces it. Both functions bridge Task listeners
 * into coroutines and, after logging, turn a reported failure into an empty list or null.
 */
package com.lanrivan.spiderdesk.data

import android.content.Context
import android.util.Log
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.lanrivan.spiderdesk.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class PlacesRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Created on the first getClient call and reused for every later request.
     */
    private var placesClient: PlacesClient? = null
    /**
     * Ties a run of autocomplete requests to the detail fetch that ends them; it is null until the
     * first request and is replaced after each successful getPlaceDetails.
     */
    private var sessionToken: AutocompleteSessionToken? = null

    private fun getClient(): PlacesClient {
        if (placesClient == null) {
            // Places.initialize must run before createClient, and the check skips it when Places
            // is already set up.
            if (!Places.isInitialized()) {
                Places.initialize(context, context.getString(R.string.google_maps_key))
            }
            placesClient = Places.createClient(context)
        }
        return placesClient!!
    }

    private fun getSessionToken(): AutocompleteSessionToken {
        if (sessionToken == null) {
            sessionToken = AutocompleteSessionToken.newInstance()
        }
        return sessionToken!!
    }

    suspend fun searchPlaces(query: String): List<PlaceSearchResult> {
        // Blank input such as "   " returns at once, before any request is built or any session
        // token is created.
        if (query.isBlank()) return emptyList()

        return suspendCancellableCoroutine { cont ->
            val request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(getSessionToken())
                .setQuery(query)
                .build()
            val task = getClient().findAutocompletePredictions(request)
            // The coroutine resumes from whichever listener fires, and primary and secondary texts
            // are read without styling spans.
            task.addOnSuccessListener { response ->
                val results = response.autocompletePredictions.map { p ->
                    PlaceSearchResult(
                        placeId = p.placeId,
                        primaryText = p.getPrimaryText(null).toString(),
                        secondaryText = p.getSecondaryText(null).toString()
                    )
                }
                cont.resume(results)
            }.addOnFailureListener { e ->
                Log.e("PlacesRepository", "Place search failed", e)
                // An error is logged and returned as an empty list, which is the same result as a
                // query with no matches.
                cont.resume(emptyList())
            }
        }
    }

    suspend fun getPlaceDetails(placeId: String): PlaceSearchResult? {
        return suspendCancellableCoroutine { cont ->
            val request = FetchPlaceRequest.builder(
                placeId,
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)
            )
                .setSessionToken(getSessionToken())
                .build()
            // Only the ID, NAME and ADDRESS fields are requested, so other Place fields are not
            // filled in the response.
            val task = getClient().fetchPlace(request)
            task.addOnSuccessListener { response ->
                val place = response.place
                // Start a new session token after fetching place details
                sessionToken = AutocompleteSessionToken.newInstance()
                // The result falls back to the requested placeId and empty strings when fields are
                // absent, while fullAddress stays null instead of empty.
                cont.resume(
                    PlaceSearchResult(
                        placeId = place.id ?: placeId,
                        primaryText = place.name ?: "",
                        secondaryText = place.address ?: "",
                        fullAddress = place.address
                    )
                )
            }.addOnFailureListener { e ->
                Log.e("PlacesRepository", "Fetch place failed", e)
                // A failed fetch resumes with null after logging instead of throwing.
                cont.resume(null)
            }
        }
    }
}
