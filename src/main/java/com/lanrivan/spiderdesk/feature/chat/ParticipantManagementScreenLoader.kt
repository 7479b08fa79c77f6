/*
 * Fills the screen's shared states in two sequential repository calls: first the current user's
 * role, then the participant list. Each failure is only logged and leaves that state at its
 * previous value, so a failed role lookup does not stop the participant load. isLoading is only
 * ever set to false here, so the caller must set it true before calling load().
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository

/**
 * Loads data for participant management screen.
 */
class ParticipantManagementScreenLoader(
    private val chatRepository: ChatRepository,
    private val chatId: String,
    private val currentUserRole: MutableState<ParticipantRole>,
    private val participants: MutableState<List<ChatParticipant>>,
    private val isLoading: MutableState<Boolean>
) {
    suspend fun load() {
        try {
            chatRepository.getCurrentUserRole(chatId)
                .onSuccess { role ->
                    currentUserRole.value = role
                }
                .onFailure { exception ->
                    Log.e("ParticipantManagement", "Failed to get user role", exception)
                }
            
            // Runs after the role lookup finished, whether that succeeded or failed.
            chatRepository.getChatParticipants(chatId)
                .onSuccess { chatParticipants ->
                    participants.value = chatParticipants
                }
                .onFailure { exception ->
                    Log.e("ParticipantManagement", "Failed to load participants", exception)
                }
            
            // Reached even when both results were failures, ending the loading state with whatever
            // values were already held.
            isLoading.value = false
        } catch (e: Exception) {
            Log.e("ParticipantManagement", "Exception loading data", e)
            // Clears loading on a thrown exception too, so the screen never stays in a loading
            // state after load() returns.
            isLoading.value = false
        }
    }
}
