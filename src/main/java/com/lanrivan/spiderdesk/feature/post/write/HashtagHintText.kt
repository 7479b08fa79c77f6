/*
 * Holds the hint text telling the user to type a hashtag without the # sign and confirm with
 * Enter.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val HashtagHintText: @Composable () -> Unit = {
    Text("Add hashtag (without #), press Enter")
}
