/*
 * Draws one chat row in the forward picker. The row is checked when its id is in the shared
 * selection set, and toggling it adds or removes that id. Assigning a new set, rather than
 * changing the old one in place, is what notifies Compose.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class MessageForwardListItem(
    private val items: List<Chat>,
    private val selectedChats: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val selected = selectedChats
        val isSelected = selected.value.contains(item.id)
        ChatSelectionItem(
            chat = item,
            isSelected = isSelected,
            onSelectionChange = { checked ->
                selected.value = if (checked) {
                    // Set plus and minus leave the set unchanged when the id is already present or
                    // already absent.
                    selected.value + item.id
                } else {
                    selected.value - item.id
                }
            }
        )
    }
}
