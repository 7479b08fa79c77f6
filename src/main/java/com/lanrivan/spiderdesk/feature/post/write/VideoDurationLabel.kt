/*
 * Composable label for a video's duration: invoke formats dur with formatHms and shows the result
 * as small on-surface text, padded 6dp horizontally and 2dp vertically.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class VideoDurationLabel(
    private val dur: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            formatHms(dur),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
