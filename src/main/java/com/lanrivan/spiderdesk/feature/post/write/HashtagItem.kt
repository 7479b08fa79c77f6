/*
 * Renders one assist chip per lazy-list position. The string at the given index is the chip's
 * label, and its click handler is built from that tag plus the shared hashtags state. The index
 * must lie within items.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class HashtagItem(private val items: List<String>, private val hashtags: MutableState<List<String>>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val tag = items[index]
        // Keyed on the tag, so the same handler is reused across recompositions and rebuilt only
        // when this position shows a different tag.
        val onClickRemove = remember(tag) { RemoveHashtag(tag = tag, hashtags = hashtags) }
        AssistChip(
            onClick = onClickRemove,
            label = { HashtagLabel(tag) },
            trailingIcon = ComposableSingletonsStoryWriteScreenKt.lambda9,
            colors = AssistChipDefaults.assistChipColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
            ),
        )
    }
}
