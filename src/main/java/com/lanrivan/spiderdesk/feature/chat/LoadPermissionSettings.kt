/*
 * Loads the chat details and then the current user's role into the given Compose states, and
 * clears the loading flag when both requests finish.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log

import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.ChatRepository

internal suspend fun loadPermissionSettings(
    chatRepository: ChatRepository,
    chatId: String,
    chat: MutableState<Chat?>,
    currentUserRole: MutableState<ParticipantRole?>,
    isLoading: MutableState<Boolean>
) {
    try {
        // A failed result is only logged and leaves chat unchanged, and the role request still
        // runs afterwards.
        chatRepository.getChatDetails(chatId).fold(
            onSuccess = { chatData ->
                chat.value = chatData
            },
            onFailure = { error ->
                Log.e("PermissionSettings", "Failed to load chat details", error)
            }
        )
        
        chatRepository.getCurrentUserRole(chatId).fold(
            onSuccess = { role ->
                currentUserRole.value = role
            },
            onFailure = { error ->
                Log.e("PermissionSettings", "Failed to get user role", error)
            }
        )
        
        // The loading flag is cleared on the normal path and again after any thrown exception, so
        // the screen never stays stuck loading.
        isLoading.value = false
        
    } catch (e: Exception) {
        Log.e("PermissionSettings", "Exception loading data", e)
        isLoading.value = false
    }
}
