/*
 * Renders the chat top bar's action icons from shared chat state. For a direct chat with another
 * person, it shows voice and video call buttons that start CallActivity with the chat and peer
 * details, plus an overflow menu. The search button is shown in every case and only sets
 * showSearch. Everything reads chatInfo during composition, so the buttons follow changes to that
 * state.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import com.lanrivan.spiderdesk.feature.call.CallActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The screen must pass the same MutableState instances that it observes, because invoke reads
 * chatInfo and writes showSearch.
 */
internal class ChatScreenAppTopBarAction(
    private val currentUserId: String,
    private val chatInfo: MutableState<Chat?>,
    private val context: Context,
    private val chatId: String,
    private val showSearch: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        ;
        // A self chat is a direct chat whose only participant is the current user (for example,
        // participants [me]). The call buttons and menu are hidden for it.
        val isSelfChat = chatInfo.value?.type == ChatType.DIRECT && chatInfo.value?.participants?.size == 1 && chatInfo.value?.participants?.firstOrNull() == currentUserId
        // 전화/영상 아이콘 (1:1 채팅만)
        if (chatInfo.value?.type == ChatType.DIRECT && !isSelfChat) {
            // This picks the first participant who is not the current user. If there is no such
            // entry, the value stays null and is put into the intent as remotePeerId.
            val receiverId = chatInfo.value?.participants?.firstOrNull { it != currentUserId }
            val receiverName = chatInfo.value?.otherParticipantName ?: "Unknown"
            
            // 음성 전화
            IconButton(onClick = {
                // CallActivity 시작
                val intent = Intent(context, CallActivity::class.java).apply {
                    putExtra("chatId", chatId)
                    putExtra("remotePeerId", receiverId)
                    putExtra("remotePeerName", receiverName)
                    putExtra("remotePeerPhoto", chatInfo.value?.otherParticipantPhoto)
                    // The voice and video intents differ only in this isVideo flag. isIncoming is
                    // false in both.
                    putExtra("isVideo", false)
                    putExtra("isIncoming", false)
                }
                context.startActivity(intent)
            }) {
                chatScreenIcon1();
            }
            
            // 영상 전화
            IconButton(onClick = {
                // CallActivity 시작 (화상 통화)
                val intent = Intent(context, CallActivity::class.java).apply {
                    putExtra("chatId", chatId)
                    putExtra("remotePeerId", receiverId)
                    putExtra("remotePeerName", receiverName)
                    putExtra("remotePeerPhoto", chatInfo.value?.otherParticipantPhoto)
                    putExtra("isVideo", true)
                    putExtra("isIncoming", false)
                }
                context.startActivity(intent)
            }) {
                chatScreenIcon2();
            }
        }
        // 검색
        IconButton(onClick = { showSearch.value = true }) {
            chatScreenIcon3();
        }
        if (chatInfo.value?.type == ChatType.DIRECT && !isSelfChat) {
            // Menu visibility is remembered locally, so it resets when this direct-chat branch
            // leaves composition. onDismissMenu lets the menu content close the menu after an
            // action.
            var showMenu by remember { mutableStateOf(false) }
            Box(contentAlignment = Alignment.TopStart) {
                IconButton(onClick = { showMenu = true }) {
                    chatScreenIcon4();
                }
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false }
                ) {
                    ChatScreenMenuContent(scope = scope, onBackClick = onBackClick, chatInfo = chatInfo, currentUserId = currentUserId, onDismissMenu = {
                        showMenu = false
                    })
                }
            }
        }
    }
}
