/*
 * Sends only the edit permission for a chat to the repository, and raises the snackbar flag when
 * the update succeeds.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.ChatRepository

private suspend fun ChatRepository.updateEditPermission(
    chatId: String,
    permission: EditPermission,
    showSaveSnackbar: MutableState<Boolean>
) {
    // invitePermission is null because only the edit setting is sent here.
    updateGroupPermissions(
        chatId = chatId,
        invitePermission = null,
        editPermission = permission
    ).fold(
        onSuccess = {
            showSaveSnackbar.value = true
        },
        onFailure = { _ ->

        }
    )
}
