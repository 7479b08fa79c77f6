/*
 * Draws one log entry as a bordered row holding its time, a one-letter level badge, an optional
 * device tag and the message. The entry's level picks a single accent color, and that color is
 * used for both the border and the badge, so the two always match. The shared date format turns
 * the entry's timestamp into the time text.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors
import java.text.SimpleDateFormat
import java.util.Date

class ReportLogEntryItem(
    private val items: List<ReportLogEntry>,
    private val dateFormat: SimpleDateFormat,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list access throws.
        val entry = items[index]
        // Accent color used for the border and the level badge
        val levelColor = when (entry.level.uppercase()) {
            "DEBUG" -> Color(0xFF888888)
            "INFO" -> SpiderColors.Primary
            "WARN", "WARNING" -> SpiderColors.Warning
            "ERROR" -> SpiderColors.Error
            else -> SpiderColors.TextSecondary
        }

        // The same rounded shape clips the background and outlines the border, so the faint border
        // (the level color at 20% alpha) follows the corners.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(SpiderColors.SurfaceVariant)
                .border(1.dp, levelColor.copy(alpha = 0.2f), RoundedCornerShape(6.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Date reads the timestamp as milliseconds since the epoch, and the shared
            // dateFormat's pattern decides how it is shown.
            Text(
                text = dateFormat.format(Date(entry.timestamp)),
                color = SpiderColors.TextTertiary,
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
            )
            // Only the first character of the level is shown, so "WARNING" becomes "W" and an
            // empty level gives an empty badge. The badge keeps the level's original case while
            // the color match ignores case, so "warn" shows "w" in the warning color.
            Text(
                text = entry.level.take(1),
                modifier = Modifier
                    .clip(RoundedCornerShape(3.dp))
                    .background(levelColor.copy(alpha = 0.15f))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = levelColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
            )
            // An empty device id leaves the tag out, so no empty brackets appear.
            if (entry.deviceId.isNotEmpty()) {
                Text(
                    text = "[${entry.deviceId}]",
                    color = SpiderColors.Primary,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // weight(1f) gives the message all the width left after the fixed-size texts, so a
            // long message wraps instead of pushing the other texts out of the row.
            Text(
                text = entry.message,
                modifier = Modifier.weight(1f),
                color = SpiderColors.TextPrimary,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
