/*
 * Builds the per-index item lambda for a lazy list of board posts, drawing each as a
 * DynamicPostCard. Every card reads and writes one shared state holding the expanded post's id, so
 * at most one card is open at a time.
 */
package com.lanrivan.spiderdesk.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.repository.Board
import com.lanrivan.spiderdesk.data.repository.BoardPost

@Composable
fun DynamicBoardPostItem(items:List<BoardPost>, titleFieldNameState: MutableState<String>, contentFieldNameState: MutableState<String>, boardState: MutableState<Board?>, expandedItemIdState: MutableState<String?>): @Composable() (LazyItemScope.(Int) -> Unit) {
    return { index ->
        val post = items[index]
        DynamicPostCard(
            post = post,
            titleField = titleFieldNameState.value,
            contentField = contentFieldNameState.value,
            allFields = boardState.value?.fields ?: emptyList(),
            isExpanded = expandedItemIdState.value == post.id,
            onClick = {
                expandedItemIdState.value = if (expandedItemIdState.value == post.id) null else post.id
            }
        )
    }
}
