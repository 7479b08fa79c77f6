/*
 * Adds one lazy-list row showing the chat's current invite permission. When the user saves a new
 * value, it sends that value to the repository in a coroutine on the given scope. On success it
 * raises the snackbar flag and updates the shared chat state; on failure it only logs the error.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.ChatRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LazyListScope.InvitePermissionItem(
    chatData: Chat,
    scope: CoroutineScope,
    chatRepository: ChatRepository,
    chatId: String,
    showSaveSnackbar: MutableState<Boolean>,
    chat: MutableState<Chat?>
) {
    item {
        PermissionSection(
            title = "초대 권한",
            description = "누가 새로운 참가자를 초대할 수 있는지 설정합니다",
            currentValue = chatData.invitePermission,
            onSave = { permission ->
                scope.launch {
                    // editPermission is null because this row saves only the invite setting. The
                    // local chat copy changes only after the update succeeds, so a failed save
                    // leaves the shown value unchanged, and a null chat stays null.
                    chatRepository.updateGroupPermissions(
                        chatId = chatId,
                        invitePermission = permission,
                        editPermission = null
                    ).fold(
                        onSuccess = {
                            showSaveSnackbar.value = true
                            chat.value = chat.value?.copy(
                                invitePermission = permission
                            )
                        },
                        onFailure = { error ->
                            Log.e("PermissionSettings", "Failed to update invite permission", error)
                        }
                    )
                }
            }
        )
    }
}
