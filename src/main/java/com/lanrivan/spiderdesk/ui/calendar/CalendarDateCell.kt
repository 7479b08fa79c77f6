package com.lanrivan.spiderdesk.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.LocalDate

// One day of the reservation calendar; past days and empty slots can't be picked, a selected day
// takes the colour of the current mode.
@Composable
fun CalendarDateCell(
    date: LocalDate?,
    isSelected: Boolean,
    isToday: Boolean,
    isPast: Boolean,
    onClick: () -> Unit,
    availabilityMode: AvailabilityMode
) {
    val selectedColor = when (availabilityMode) {
        AvailabilityMode.AVAILABLE -> Color(0xFF4CAF50)
        AvailabilityMode.UNAVAILABLE -> Color(0xFFF44336)
        AvailabilityMode.PREFERRED -> Color(0xFF2196F3)
    }
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(2.dp)
            .clip(CircleShape)
            .background(if (isSelected) selectedColor else Color.Transparent)
            .clickable(enabled = date != null && !isPast) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        if (date != null) {
            Text(
                date.dayOfMonth.toString(),
                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal,
                color = when {
                    isSelected -> Color.White
                    isPast -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                    else -> MaterialTheme.colorScheme.onSurface
                }
            )
        }
    }
}
