/*
 * A composable close icon for one hashtag. Clicking it runs a RemoveHashtagAction built from this
 * tag and the shared hashtags state.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class HashtagCloseIcon(private val hashtags: MutableState<List<String>>, private val tag: String):
    @Composable () -> Unit {
    @Composable override fun invoke() {
        Icon(
            Icons.Outlined.Close,
            null,
            modifier = Modifier.clickable(
                onClick = remember(hashtags, tag) {
                    RemoveHashtagAction(
                        tag,
                        hashtags
                    )
                }
            ),
        )
    }
}
