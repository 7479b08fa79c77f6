/*
 * Click handler that flips the member's email in the shared set, removing it if present and adding
 * it otherwise.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.model.TeamMember

class SharedWithToggle(
    private val member: TeamMember,
    private val sharedWith: MutableState<Set<String>>,
) : Function0<Unit> {
    override operator fun invoke() {
        // The state is read once, so the membership test and the new set use the same value.
        val current = sharedWith.value
        sharedWith.value = if (current.contains(member.email)) {
            current - member.email
        } else {
            current + member.email
        }
    }
}
