/*
 * Provides the device's location for chat, either once from the fused provider's cached last fix
 * or continuously through a registered callback, and publishes each value to the currentLocation
 * flow. shareLocation takes one fix, tries to turn it into an address and writes a LOCATION
 * message under chats/{chatId}/messages in Firestore. initialize must run first because it creates
 * both the provider client and the callback. Until then, fetches fail and start/stop request
 * nothing. Both fetch paths write the same flow, and start/stop only flip the sharing flag.
 */
package com.lanrivan.spiderdesk.feature.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import com.lanrivan.spiderdesk.feature.chat.MessageType
import com.lanrivan.spiderdesk.media.LocationData
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * 위치 공유 및 관리 매니저
 * 현재 위치 가져오기, 위치 공유 기능 제공
 */
@Singleton
class LocationManager @Inject constructor() {
    
    companion object {
        private const val TAG = "LocationManager"
        /**
         * Passed to LocationRequest.Builder as the normal update interval of 5000 ms; the next
         * constant caps how often updates may arrive, at most once every 2000 ms.
         */
        private const val LOCATION_UPDATE_INTERVAL = 5000L // 5초
        private const val FASTEST_LOCATION_UPDATE_INTERVAL = 2000L // 2초
        /**
         * Passed unchanged to setPriority when continuous updates start.
         */
        private const val LOCATION_REQUEST_PRIORITY = 100
    }
    
    /**
     * Both are fetched when the object is built: auth supplies the sender's uid and name, and
     * firestore receives shared messages.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Stays null until initialize runs; every use goes through ?., so calls made earlier do
     * nothing instead of throwing.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    
    /**
     * Written by both the one-shot fetch and the continuous callback, so whichever wrote last
     * wins; it is null until the first fix.
     */
    private val _currentLocation = MutableStateFlow<LatLng?>(null)
    val currentLocation: StateFlow<LatLng?> = _currentLocation.asStateFlow()
    
    /**
     * Mirrors only the start/stop calls; it does not query the provider.
     */
    private val _locationSharingEnabled = MutableStateFlow(false)
    val locationSharingEnabled: StateFlow<Boolean> = _locationSharingEnabled.asStateFlow()
    
    // 위치 업데이트 콜백
    private var locationCallback: LocationCallback? = null
    
    /**
     * LocationManager 초기화
     */
    fun initialize(context: Context) {
        // Call this before startLocationSharing and not again while sharing, because
        // stopLocationSharing removes only the callback held at that moment.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        setupLocationCallback()
    }
    
    /**
     * 위치 콜백 설정
     */
    private fun setupLocationCallback() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Batches without a location are ignored, so the flow keeps its previous value.
                locationResult.lastLocation?.let { location ->
                    _currentLocation.value = LatLng(location.latitude, location.longitude)
                    Log.d(TAG, "위치 업데이트: ${location.latitude}, ${location.longitude}")
                }
            }
        }
    }
    
    /**
     * 현재 위치 가져오기
     */
    suspend fun getCurrentLocation(context: Context): Result<LatLng> {
        // The permission check comes first, so a missing grant returns failure without touching
        // the provider.
        return try {
            if (!hasLocationPermission(context)) {
                return Result.failure(Exception("위치 권한이 필요합니다"))
            }
            
            // Returns the cached last known fix instead of requesting a new one. It is null when
            // no fix is cached or when initialize has not run, and both cases end in the failure
            // below.
            val location = fusedLocationClient?.lastLocation?.await()
            if (location != null) {
                val latLng = LatLng(location.latitude, location.longitude)
                // Also pushes the one-shot result to observers of currentLocation.
                _currentLocation.value = latLng
                Result.success(latLng)
            } else {
                Result.failure(Exception("현재 위치를 가져올 수 없습니다"))
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "위치 가져오기 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 현재 위치를 채팅에 공유
     */
    suspend fun shareLocation(
        chatId: String,
        context: Context,
        locationName: String? = null
    ): Result<String> {
        
        return try {
            // Without a signed-in user, the call fails before any location work.
            val currentUser = auth.currentUser
                ?: return Result.failure(Exception("로그인이 필요합니다"))
            
            // 현재 위치 가져오기
            val locationResult = getCurrentLocation(context)
            // Passes on the exception that getCurrentLocation reported, whether from a missing
            // permission, no fix or a thrown error.
            if (locationResult.isFailure) {
                return Result.failure(locationResult.exceptionOrNull()!!)
            }
            
            val location = locationResult.getOrThrow()
            
            // 주소 변환 시도
            val address = getAddressFromLocation(location, context)
            
            val locationData = LocationData(
                location.latitude,
                location.longitude,
                locationName,
                address,
                timestamp = System.currentTimeMillis()
            )
            
            // The caller receives this UUID, which is stored in the message body; add() below
            // gives the Firestore document its own generated ID, so the two are different values.
            val messageId = java.util.UUID.randomUUID().toString()
            // Example: with locationName null and no address, text falls back to the default
            // label, both metadata strings are empty, and the coordinates are stored as numbers.
            // readBy marks the sender as having read their own message.
            val message = ChatMessage(
                id = messageId,
                chatId = chatId,
                senderId = currentUser.uid,
                senderName = currentUser.displayName ?: "Unknown",
                text = locationName ?: "위치",
                type = MessageType.LOCATION,
                timestamp = Timestamp.now(),
                readBy = mapOf(currentUser.uid to Timestamp.now()),
                metadata = mapOf(
                    "latitude" to location.latitude,
                    "longitude" to location.longitude,
                    "address" to (locationData.address ?: ""),
                    "locationName" to (locationName ?: "")
                )
            )
            
            // await suspends until the write completes; a failed write throws into the catch and
            // becomes a failure Result.
            firestore.collection("chats")
                .document(chatId)
                .collection("messages")
                .add(message)
                .await()
            
            Log.d(TAG, "위치 공유 완료: $chatId")
            Result.success(message.id)
            
        } catch (e: Exception) {
            Log.e(TAG, "위치 공유 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 좌표를 주소로 변환
     */
    private suspend fun getAddressFromLocation(
        location: LatLng,
        context: Context
    ): String? {
        return try {
            // Uses the device's default locale, so the address language follows the system
            // settings.
            val geocoder = Geocoder(context, Locale.getDefault())
            // This geocoder call is synchronous, so it runs on the IO dispatcher. At most one result
            // is requested.
            val addresses = withContext(Dispatchers.IO) {
                geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
            }
            
            // Keeps only the first address line of the first result, and gives null when the list
            // is null or empty.
            addresses?.firstOrNull()?.getAddressLine(0)
            
        } catch (e: Exception) {
            // Logged as a warning and turned into null, since callers treat a missing address as
            // normal.
            Log.w(TAG, "주소 변환 실패", e)
            null
        }
    }
    
    /**
     * 실시간 위치 공유 시작
     */
    fun startLocationSharing(context: Context): Result<Unit> {
        return try {
            if (!hasLocationPermission(context)) {
                return Result.failure(Exception("위치 권한이 필요합니다"))
            }
            
            val locationRequest = LocationRequest.Builder(LOCATION_UPDATE_INTERVAL)
                .setMinUpdateIntervalMillis(FASTEST_LOCATION_UPDATE_INTERVAL)
                .setPriority(LOCATION_REQUEST_PRIORITY)
                .build()
            
            // Updates go to the callback made in setupLocationCallback, which writes
            // currentLocation; if no callback exists, nothing is requested.
            locationCallback?.let { callback ->
                fusedLocationClient?.requestLocationUpdates(
                    locationRequest,
                    callback,
                    null
                )
            }
            
            // The Task from requestLocationUpdates is not awaited, so this flag means the request
            // was issued, not that updates have arrived.
            _locationSharingEnabled.value = true
            Log.d(TAG, "실시간 위치 공유 시작")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "실시간 위치 공유 시작 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 실시간 위치 공유 중지
     */
    fun stopLocationSharing() {
        try {
            // Must pass the same callback object that start registered, or the updates would not
            // be cancelled.
            locationCallback?.let { callback ->
                fusedLocationClient?.removeLocationUpdates(callback)
            }
            
            // The last value in currentLocation is kept after stopping.
            _locationSharingEnabled.value = false
            Log.d(TAG, "실시간 위치 공유 중지")
            
        } catch (e: Exception) {
            // Failures are only logged; with no return value, callers cannot tell that stopping
            // failed.
            Log.e(TAG, "실시간 위치 공유 중지 실패", e)
        }
    }
    
    /**
     * 위치 권한 확인
     */
    fun hasLocationPermission(context: Context): Boolean {
        // Either a fine or a coarse grant is enough, so coarse alone passes.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 주변 장소 검색
     */
    suspend fun getNearbyPlaces(
        location: LatLng,
        context: Context
    ): Result<List<PlaceInfo>> {
        
        return try {
            val places = mutableListOf<PlaceInfo>()
            
            // 기본 주소 정보만 포함
            val address = getAddressFromLocation(location, context)
            // The list always holds exactly one entry: the given point, with id "current" and type
            // CURRENT_LOCATION. Its address falls back to a fixed label when geocoding gives null.
            places.add(
                PlaceInfo(
                    id = "current",
                    name = "현재 위치",
                    address = address ?: "알 수 없는 위치",
                    location = location,
                    type = PlaceType.CURRENT_LOCATION
                )
            )
            
            Result.success(places)
            
        } catch (e: Exception) {
            Log.e(TAG, "주변 장소 검색 실패", e)
            Result.failure(e)
        }
    }
}
