/*
 * Labels the forward button with the number of selected chats, reading the shared selection state
 * so the count recomposes as it changes, e.g. "Forward (3)".
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class MessageForwardButtonLabel(private val selectedChats: MutableState<Set<String>>) {

    @Composable
    operator fun invoke(scope: RowScope) {
        val selected = selectedChats
        Text("Forward (${selected.value.size})")
    }
}
