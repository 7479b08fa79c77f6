/*
 * Shows a tag with a leading '#', so "kotlin" displays as "#kotlin".
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class HashtagLabel(
    private val tag: String,
) {
    @Composable
    fun Content() {
        Text(text = "#$tag")
    }
}
