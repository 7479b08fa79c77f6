/*
 * Builds a location message from a picked coordinate and address, adds a static map URL, and sends
 * it with empty text, replying to any pending reply target. The reply target is cleared only after
 * sending succeeds, and failures are logged, not rethrown.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.lanrivan.spiderdesk.data.ChatRepository

internal suspend fun sendLocationMessage(
    latLng: LatLng,
    selectedAddress: String,
    locationSharingManager: LocationSharingManager,
    chatRepository: ChatRepository,
    chatId: String,
    uploadManager: MediaUploadManager,
    replyingToMessage: MutableState<ChatMessage?>
) {
    try {
        // The place name is the text before the first comma, so "Main St, Town" gives "Main St";
        // with no comma it is the whole address.
        val name = selectedAddress.split(",").firstOrNull() ?: selectedAddress
        val locationData = LocationData(
            latitude = latLng.latitude,
            longitude = latLng.longitude,
            accuracy = 0f,
            address = selectedAddress,
            placeName = name,
            timestamp = System.currentTimeMillis(),
            mapImageUrl = locationSharingManager.getStaticMapUrl(latLng.latitude, latLng.longitude)
        )
        chatRepository.sendMessage(
            chatId = chatId,
            text = "",
            locationData = locationData,
            replyTo = replyingToMessage.value,
            uploadManager = uploadManager
        )
        replyingToMessage.value = null
    } catch (e: Exception) {
        Log.e("ChatScreen", "Failed to send location: ${e.message}")
    }
}
