/*
 * Submits a market listing, either updating an existing post or creating a new one through the
 * repository. When the user's location text is blank, it first asks the fused location provider
 * for the last known fix. It reverse-geocodes that fix into a short "city district" string, which
 * is sent only when creating. isPosting is raised at the start and cleared in finally, which ties
 * the label's spinner to this call. On success temp files are cleaned and onBack(true) runs, while
 * an exception from the save is shown in a snackbar.
 */
package com.lanrivan.spiderdesk.feature.post.write

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.google.android.gms.location.LocationServices
import com.lanrivan.spiderdesk.data.PostRepository
import com.lanrivan.spiderdesk.feature.post.Post
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// 마켓 게시물 등록/수정 처리. 실패 시 스낵바로 알리고, 끝나면 게시 중 상태를 해제한다.
internal suspend fun submitMarketPost(
    context: Context,
    isEditMode: Boolean,
    editPost: Post?,
    repo: PostRepository?,
    onBack: (Boolean) -> Unit,
    host: SnackbarHostState,
    isPosting: MutableState<Boolean>,
    userLocation: MutableState<String>,
    title: MutableState<String>,
    description: MutableState<String>,
    isFree: MutableState<Boolean>,
    price: MutableState<String>,
    tradingLocation: MutableState<String>,
    acceptOffer: MutableState<Boolean>,
    tradingLocationLat: MutableState<Double?>,
    tradingLocationLng: MutableState<Double?>,
    images: MutableState<List<android.net.Uri>>,
    videoUri: MutableState<android.net.Uri?>,
    tempMap: Map<android.net.Uri, java.io.File>,
    cleanupAllTemp: (Map<android.net.Uri, java.io.File>) -> Unit
) {
    isPosting.value = true

    try {
        // 사용자 위치가 비어 있으면 게시 시점의 위치로 "시 동" 형태의 주소를 만든다
        var currentLocation = userLocation.value
        // currentLocation is a local copy; the geocoded result is never written back to
        // userLocation.
        if (currentLocation.isBlank()) {
            try {
                val fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(context)

                // Bridges the Task callbacks into the coroutine; failure resumes with null rather
                // than throwing, so no fix simply skips the address.
                val lastLocation = suspendCancellableCoroutine<Location?> { continuation ->
                    fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                        continuation.resume(location)
                    }.addOnFailureListener {
                        continuation.resume(null)
                    }
                }

                if (lastLocation != null) {
                    val geocoder = Geocoder(context, Locale.getDefault())
                    val addresses = geocoder.getFromLocation(
                        lastLocation.latitude,
                        lastLocation.longitude,
                        1
                    )

                    // The geocoder may return null or an empty list, and both leave
                    // currentLocation blank.
                    addresses?.firstOrNull()?.let { address ->
                        val city = address.subAdminArea ?: ""
                        // Fallback order is subLocality, then the district parsed from the first
                        // address line, then thoroughfare stripped of digits and hyphens ("Main St
                        // 12-3" becomes "Main St"). The last fallback is featureName, used only if
                        // it differs from the city, has no comma and contains no digit.
                        val dong = address.subLocality
                            ?: extractDongFromAddress(address.getAddressLine(0))
                            ?: address.thoroughfare?.replace(Regex("[0-9-]+"), "")?.trim()
                            ?: address.featureName?.takeIf {
                                it != address.subAdminArea &&
                                        !it.contains(",") &&
                                        !it.matches(Regex(".*[0-9]+.*"))
                            }
                        // Blank parts are dropped, so a missing city yields just the district; if
                        // both are empty the string is "" and writtenLocation is later sent as
                        // null.
                        val shortAddr = listOf(city, dong ?: "")
                            .filter { it.isNotBlank() }
                            .joinToString(" ")
                        currentLocation = shortAddr
                        Log.d(
                            "MarketWriteScreen",
                            "📍 게시 시점 위치 감지: $shortAddr"
                        )
                    }
                }
            } catch (e: Exception) {
                // Any location or geocoding exception is only logged, so posting continues without
                // a written location.
                Log.w(
                    "MarketWriteScreen",
                    "게시 시점 위치 가져오기 실패",
                    e
                )
            }
        }

        // Editing needs both the flag and a non-null editPost. The edit call sends no media,
        // coordinates or written location. Free items send price "0" whatever was typed.
        if (isEditMode && editPost != null) {
            repo?.updateMarketPost(
                editPost.id,
                title.value,
                description.value,
                if (isFree.value) "0" else price.value,
                tradingLocation.value.takeIf { it.isNotBlank() },
                isFree.value,
                acceptOffer.value
            )
        } else {
            Log.d(
                "MarketWriteScreen",
                "📍 게시 데이터: userLocation=${currentLocation}, " +
                        "tradingLocation=${tradingLocation.value}, " +
                        "lat=${tradingLocationLat.value}, lng=${tradingLocationLng.value}"
            )
            // With a null repo neither call runs, and the code still goes on to cleanup and
            // onBack(true).
            repo?.createPost(
                context,
                description.value,
                images.value,
                if (videoUri.value != null) listOf(videoUri.value!!) else emptyList(),
                emptyList(),
                emptyList(),
                true,
                emptyList(),
                "market",  // 마켓 게시물 유형
                tradingLocation = tradingLocation.value.takeIf { it.isNotBlank() },
                tradingLat = tradingLocationLat.value,
                tradingLng = tradingLocationLng.value,
                writtenLocation = currentLocation.takeIf { it.isNotBlank() },
                price = if (isFree.value) "0" else price.value,
                title = title.value,
                description = description.value,
                isFreeShare = isFree.value,
                acceptOffer = acceptOffer.value
            )
        }
        // Reached only if the save returned without throwing; on failure the temp files remain and
        // the screen stays open.
        cleanupAllTemp(tempMap)
        onBack(true)
    } catch (e: Exception) {
        // showSnackbar suspends until the snackbar is dismissed, so the spinner keeps showing
        // until then.
        host.showSnackbar("Failed: ${e.message}")
    } finally {
        // Runs on success, failure and cancellation alike, so the label never stays stuck on the
        // spinner.
        isPosting.value = false
    }
}
