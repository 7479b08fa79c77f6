/*
 * Checkbox handler that adds the member's email to the shared set when checked and removes it when
 * unchecked.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.model.TeamMember

class SharedWithCheckChange(
    private val member: TeamMember,
    private val sharedWith: MutableState<Set<String>>,
) : Function1<Boolean, Unit> {
    override operator fun invoke(checked: Boolean) {
        // Adding an email that is present, or removing one that is absent, leaves the set's
        // contents unchanged.
        sharedWith.value = if (checked) sharedWith.value + member.email else sharedWith.value - member.email
    }
}
