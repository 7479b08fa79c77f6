/*
 * Renders one member per lazy-list entry as a full-width row holding a checkbox and the member's
 * email. Both controls edit one shared set of selected emails. Tapping the row flips the email
 * through SharedWithToggle. Ticking the checkbox sets it through SharedWithCheckChange. The
 * checkbox state is read back from that set each time the row composes.
 */
package com.lanrivan.spiderdesk.ui.team

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrivan.spiderdesk.data.model.TeamMember

/**
 * Cada miembro se renderiza en su propia entrada del [LazyColumn]. Checkbox + email
 * en una sola fila, todo dentro de la misma entrada de `items {}`.
 */
class MemberRowItem(
    private val items: List<TeamMember>,
    private val sharedWith: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        itemIndex: Int,
    ) {
        // itemIndex must be a valid index into items, and itemScope is not used.
        val member = items[itemIndex]
        // The whole row is clickable, so a tap anywhere on it, not only on the checkbox, adds or
        // removes the email.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = SharedWithToggle(member, sharedWith))
                .padding(horizontal = 0.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = sharedWith.value.contains(member.email),
                onCheckedChange = SharedWithCheckChange(member, sharedWith),
            )
            Text(
                text = member.email,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}
