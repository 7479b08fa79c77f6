/*
 * Fills a state holder with the other participant's formatted local time in direct chats, read
 * from their Firestore presence document. If presence lacks a local time or timezone, the country
 * from one device document is turned into a time instead. A missing presence document, no fallback
 * country or any exception sets the state to null, while a missing or non-direct chat returns and
 * leaves it unchanged.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.tasks.await

internal suspend fun loadOtherParticipantLocalTime(
    chatRepository: ChatRepository,
    chatId: String,
    currentUserId: String,
    otherParticipantLocalTime: MutableState<String?>
) {
    try {
        val chatDetails = chatRepository.getChatDetails(chatId)
        val chat = chatDetails.getOrNull()
        if (chat == null || chat.type != ChatType.DIRECT) return
        // Takes the first participant who is not the current user; a chat listing only the current
        // user returns without changing the state.
        val otherUserId = chat.participants.firstOrNull { it != currentUserId } ?: return
        val db = FirebaseFirestore.getInstance()
        val presenceDoc = db.collection("presence").document(otherUserId).get().await()
        when {
            !presenceDoc.exists() -> otherParticipantLocalTime.value = null

            else -> {
                val localTime = presenceDoc.getString("localTime")
                val timezone = presenceDoc.getString("timezone")
                when {
                    !localTime.isNullOrEmpty() && !timezone.isNullOrEmpty() -> {
                        otherParticipantLocalTime.value = formatLocalTime(localTime, timezone)
                        Log.d("ChatScreen", "상대방 로컬시간: $localTime, 시간대: $timezone")
                    }
                    else -> {
                        // Only the first returned device document is read for a country.
                        val devices = db.collection("users").document(otherUserId).collection("devices").limit(1).get().await()
                        val fallbackCountry = devices.documents.firstOrNull()?.getString("country")
                        if (!fallbackCountry.isNullOrEmpty()) {
                            otherParticipantLocalTime.value = getLocalTimeForCountry(fallbackCountry)
                            Log.d("ChatScreen", "국가 기반 시간: $fallbackCountry")
                        } else otherParticipantLocalTime.value = null
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ChatScreen", "로컬시간 로드 실패", e)
        otherParticipantLocalTime.value = null
    }
}
