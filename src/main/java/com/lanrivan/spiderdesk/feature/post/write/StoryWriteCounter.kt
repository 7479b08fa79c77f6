/*
 * Shows the current length of a shared text state as a right-aligned count out of 1000, updating
 * as the state changes.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/** 글자수 카운터 */
class StoryWriteCounter(val content: MutableState<String>) {

    @Composable
    operator fun invoke() {
        // Uses String.length, so an emoji counts as 2.
        Text(
            "${content.value.length}/1000",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.End
        )
    }
}
