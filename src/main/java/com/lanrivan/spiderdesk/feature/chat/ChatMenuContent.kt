/*
 * Fills a dropdown menu with two items that look up the other chat participant and log it; the
 * first also calls onBackClick, and both close the menu.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun ColumnScope.ChatMenuContent(
    scope: CoroutineScope,
    onBackClick: () -> Unit,
    chatInfo: MutableState<Chat?>,
    currentUserId: String,
    showMenu: MutableState<Boolean>
) {
    DropdownMenuItem(
        text = { },
        onClick = {
            scope.launch {
                // The other user is the first participant differing from currentUserId; a null
                // chat, null participants or no such id skips the logging and onBackClick.
                val otherUserId = chatInfo.value?.participants?.firstOrNull { it != currentUserId }
                if (otherUserId != null) {
                    Log.d("ChatScreen", "사용자 차단: $otherUserId")
                    Log.d("ChatScreen", "사용자 차단 요청: $otherUserId")

                    onBackClick()
                }
            }
            showMenu.value = false
        },
        leadingIcon = { }
    )
    // Same lookup, but it only logs; showMenu resets outside the coroutine, so the menu closes
    // even when no participant is found.
    DropdownMenuItem(
        text = { },
        onClick = {
            scope.launch {
                val otherUserId = chatInfo.value?.participants?.firstOrNull { it != currentUserId }
                if (otherUserId != null) {
                    Log.d("ChatScreen", "사용자 신고: $otherUserId")
                }
            }
            showMenu.value = false
        },
        leadingIcon = { }
    )
}
