/*
 * Toggles a post's expansion through one shared id: clicking the expanded post clears the id, and
 * clicking any other post replaces it.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.runtime.MutableState
import com.lanrivan.spiderdesk.data.repository.BoardPost

internal class PostExpandClick(
    private val post: BoardPost,
    private val expandedItemId: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        expandedItemId.value = if (expandedItemId.value == post.id) null else post.id
    }
}
