/*
 * Shows the pager's position as white, padded text in a one-based "current / total" form.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun PageCounter(pagerState: PagerState, mediaItems: List<MediaEntry>) {
    // currentPage is zero-based, so with 10 items and currentPage 2 this reads "3 / 10"; the total
    // comes from the list size, not from the pager.
    Text(
        text = "${pagerState.currentPage + 1} / ${mediaItems.size}",
        color = Color.White,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
