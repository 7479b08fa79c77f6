/*
 * Adds a top-bar menu button whose tap opens ThreeDotsMenu, driven entirely by MutableState flags
 * that the caller owns. Each of the three toggle entries flips its flag, passes the new value to
 * saveUserSetting under a fixed key with userId, and then closes the menu. The block and report
 * entries close the menu and set a dialog flag. Because all state is hoisted, the caller supplies
 * the initial values and must read the dialog flags to show the dialogs.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment

@Composable
internal fun RowScope.TopBarMenuActions(
    showThreeDotsMenu: MutableState<Boolean>,
    isBlockingPosts: MutableState<Boolean>,
    isHidingMyPosts: MutableState<Boolean>,
    isNotificationsMuted: MutableState<Boolean>,
    showBlockDialog: MutableState<Boolean>,
    showReportDialog: MutableState<Boolean>,
    userId: String
) {
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(onClick = { showThreeDotsMenu.value = true }) {
            OtherUserProfileLambda9()
        }
        ThreeDotsMenu(
            expanded = showThreeDotsMenu.value,
            onDismiss = { showThreeDotsMenu.value = false },
            isBlockingPosts = isBlockingPosts.value,
            isHidingMyPosts = isHidingMyPosts.value,
            isNotificationsMuted = isNotificationsMuted.value,
            onPostsNotInterested = {
                isBlockingPosts.value = !isBlockingPosts.value
                saveUserSetting("blockPosts", isBlockingPosts.value, userId)
                showThreeDotsMenu.value = false
            },
            onDontShowMyPosts = {
                isHidingMyPosts.value = !isHidingMyPosts.value
                saveUserSetting("hideMyPosts", isHidingMyPosts.value, userId)
                showThreeDotsMenu.value = false
            },
            onTurnOffNotifications = {
                isNotificationsMuted.value = !isNotificationsMuted.value
                saveUserSetting("muteNotifications", isNotificationsMuted.value, userId)
                showThreeDotsMenu.value = false
            },
            onBlock = {
                showThreeDotsMenu.value = false
                showBlockDialog.value = true
            },
            onReport = {
                showThreeDotsMenu.value = false
                showReportDialog.value = true
            }
        )
    }
}
