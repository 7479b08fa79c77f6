/*
 * Shows the edit-permission section as one lazy list item, seeded with the chat's current
 * editPermission. When the user picks a new value, the callback launches a coroutine in the given
 * scope, and that coroutine hands savePermission the repository, the chat id, a one-entry map and
 * the snackbar flag.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PermissionEditItem(
    private val chatData: Chat,
    private val scope: CoroutineScope,
    private val repository: ChatRepository,
    private val chatId: String,
    private val showSaveSnackbar: MutableState<Boolean>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy
     * list's item content.
     */
    @Composable
    fun LazyItemScope.invoke() {
        EditPermissionSection(
            title = "수정 권한",
            description = "누가 그룹 정보를 수정할 수 있는지 설정합니다",
            currentPermission = this@PermissionEditItem.chatData.editPermission,
            onPermissionChanged = { newPermission ->
                this@PermissionEditItem.scope.launch {
                    // Only the editPermission key is sent, and its value is the chosen
                    // permission's name string, not the object itself.
                    savePermission(
                        repository = this@PermissionEditItem.repository,
                        chatId = this@PermissionEditItem.chatId,
                        permissionData = mapOf("editPermission" to newPermission.name),
                        showSuccessIndicator = this@PermissionEditItem.showSaveSnackbar
                    )
                }
            }
        )
    }
}
