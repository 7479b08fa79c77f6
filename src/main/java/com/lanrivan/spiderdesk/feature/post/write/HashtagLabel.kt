/*
 * Shows a hashtag as text with a leading "#" symbol.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun HashtagLabel(tag: String) {
    Text("#$tag")
}
