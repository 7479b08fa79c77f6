/*
 * Builds one lazy-list row from a captured participant snapshot and sends its remove and
 * admin-toggle actions to the repository in the supplied coroutine scope. The refreshed list is
 * written to the shared participants state, not to the captured items.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.ChatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Renders one participant row; after a successful role change or removal the participant list is reloaded
class ParticipantItemContent(
    private val items: List<ChatParticipant>,
    private val currentUserId: String,
    private val currentUserRole: MutableState<ParticipantRole>,
    private val coroutineScope: CoroutineScope,
    private val chatRepository: ChatRepository,
    private val chatId: String,
    private val participants: MutableState<List<ChatParticipant>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val participant = items[index]
        // Reading currentUserRole.value here makes a change to the role state recompose this row.
        ParticipantManagementItem(
            participant = participant,
            currentUserRole = currentUserRole.value,
            currentUserId = currentUserId,
            onRemoveParticipant = { participantId ->
                coroutineScope.launch {
                    // onSuccess is inline, so the suspend refetch runs inside this coroutine; a
                    // failed removal skips the reload silently.
                    chatRepository.removeParticipant(chatId, participantId)
                        .onSuccess {
                            val result = chatRepository.getChatParticipants(chatId)
                            // A failed refetch keeps the old list; getOrThrow cannot throw after
                            // the isSuccess check.
                            if (result.isSuccess) {
                                participants.value = result.getOrThrow()
                            }
                        }
                }
            },
            onToggleAdminRole = { participantId, isAdmin ->
                coroutineScope.launch {
                    // Mirrors removal: only a successful toggle triggers the reload.
                    chatRepository.toggleAdminRole(chatId, participantId, isAdmin)
                        .onSuccess {
                            val result = chatRepository.getChatParticipants(chatId)
                            if (result.isSuccess) {
                                participants.value = result.getOrThrow()
                            }
                        }
                }
            }
        )
    }
}
