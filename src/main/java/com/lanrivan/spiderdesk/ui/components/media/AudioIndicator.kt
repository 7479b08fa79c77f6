/*
 * Draws a clickable rounded chip for audio items: a translucent tertiary-container surface holding
 * a 32 dp circle and, when count is above one, a "+count" label. A tap anywhere on the chip calls
 * onClick.
 */
package com.lanrivan.spiderdesk.ui.components.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 音频指示器组件
 */
@Composable
fun AudioIndicator(
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // clickable goes on the caller's modifier outside the Surface, so the whole chip including its
    // padding is the touch target; the background is tertiaryContainer at 30% alpha, while the
    // inner circle uses it at full alpha.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.3f),
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 音频图标
            Surface(
                modifier = Modifier.size(32.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.tertiaryContainer
            ) {
            }

            // 如果有多个音频，显示数量
            if (count > 1) {
                // The label shows the full count, not the extra items: count 3 shows "+3", and a
                // count of 1 or less shows no label.
                Text(
                    text = "+$count",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
