/*
 * Renders a message's emoji reactions as a horizontal row of chips, and a card for picking a new
 * reaction. MessageReactionsDisplay turns each MessageReaction into a ReactionChip and highlights
 * it when the current user's id is among its userIds. Both the chips and the picker pass only the
 * emoji string to the caller. Nothing here holds state, so a tap shows up only once the caller
 * passes an updated list.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun MessageReactionsDisplay(
    reactions: List<MessageReaction>,
    currentUserId: String,
    onReactionClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list returns before the LazyRow is emitted, so the row takes no layout space.
    if (reactions.isEmpty()) return
    
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(reactions) { reaction ->
            ReactionChip(
                reaction = reaction,
                isSelected = reaction.userIds.contains(currentUserId),
                onClick = { onReactionClick(reaction.emoji) }
            )
        }
    }
}

@Composable
fun ReactionChip(
    reaction: MessageReaction,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    AssistChip(
        modifier = Modifier.padding(horizontal = 2.dp),
        onClick = onClick,
        label = { Text("${reaction.emoji} ${reaction.count}") },
        colors = if (isSelected) {
            // A selected chip gets the primaryContainer background; its other colors stay at the
            // defaults.
            AssistChipDefaults.assistChipColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer
            )
        } else {
            AssistChipDefaults.assistChipColors()
        }
    )
}

@Composable
fun ReactionPicker(
    onReactionSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // This fixed list of eight emojis is the only choice the picker offers.
    val commonEmojis = listOf("👍", "❤️", "😂", "😮", "😢", "😡", "🎉", "🔥")
    
    Card {
        Column(modifier = androidx.compose.ui.Modifier.padding(16.dp)) {
            Text(
                text = "반응 선택",
                style = MaterialTheme.typography.titleSmall
            )
            Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A tap reports the emoji and then dismisses, in that order, so the caller gets
                // the choice before the picker closes.
                items(commonEmojis) { emoji ->
                    TextButton(
                        onClick = {
                            onReactionSelected(emoji)
                            onDismiss()
                        }
                    ) {
                        Text(emoji, style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }
    }
}
