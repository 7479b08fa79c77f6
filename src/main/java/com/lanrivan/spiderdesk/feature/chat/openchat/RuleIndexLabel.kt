/*
 * Draws a rule number as bold labelLarge text in the accent color, padded 10dp horizontally and
 * 6dp vertically; the integer is printed exactly as passed, with no offset added.
 */
package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RuleIndexLabel(index: Int) {
    Text(
        text = "$index",
        style = MaterialTheme.typography.labelLarge,
        color = InstagramBlue,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
    )
}
