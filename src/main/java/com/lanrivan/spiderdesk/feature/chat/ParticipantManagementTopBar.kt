/*
 * Composes the management screen's top app bar with a fixed title, a back button, and the
 * role-gated add-participants action. The role state is passed through unchanged, so its changes
 * reach the action on recomposition.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Top app bar for participant management screen.
 */
class ParticipantManagementTopBar(
    private val onBackClick: () -> Unit,
    private val onAddParticipants: () -> Unit,
    private val currentUserRole: MutableState<ParticipantRole>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { Text("Manage Participants") },
            navigationIcon = {
                BackIconButton(onBackClick)()
            },
            actions = {
                with(AddParticipantsAction(onAddParticipants, currentUserRole)) { invoke() }
            }
        )
    }
}
