package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The chip's own click is given NoOpAction; only the trailing icon receives the hashtag
 * state.
 */
internal class HashtagChipItem(
    private val items: List<String>,
    private val hashtagsDelegate: MutableState<List<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items, or this throws IndexOutOfBoundsException.
        val tag = items[index]
        AssistChip(
            onClick = NoOpAction,
            label = { HashtagLabel(tag) },
            trailingIcon = { HashtagCloseIcon(hashtagsDelegate, tag)() }
        )
    }
}
