/*
 * Shows the group visibility section inside a lazy list item, using the chat's isPublic flag and
 * maxParticipants limit. Unlike the edit-permission item, it takes no repository or chat id, so
 * its callback has nowhere to write the new value.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PermissionVisibilityItem(
    private val chatData: Chat,
    private val scope: CoroutineScope
) {
    /**
     * Needs a LazyItemScope receiver, so it can only be called within lazy list item content.
     */
    @Composable
    fun LazyItemScope.invoke() {
        GroupVisibilitySection(
            title = "그룹 공개 설정",
            description = "그룹을 공개로 설정하면 다른 사용자들이 검색할 수 있습니다",
            isPublic = this@PermissionVisibilityItem.chatData.isPublic,
            maxParticipants = this@PermissionVisibilityItem.chatData.maxParticipants,
            onVisibilityChanged = { newIsPublic ->
                // 변경 시 빈 코루틴만 실행되며 설정은 저장되지 않음
                this@PermissionVisibilityItem.scope.launch {
                }
            }
        )
    }
}
