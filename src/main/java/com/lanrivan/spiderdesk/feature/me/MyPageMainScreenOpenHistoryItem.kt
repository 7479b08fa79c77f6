/*
 * Shows a full-width, clickable card as an item in a lazy list and calls onOpenHistory when it is
 * tapped. PreviewMyPageMainScreenOpenHistoryItem draws the card's content.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.MyPageMainScreenOpenHistoryItem(
    onOpenHistory: () -> Unit,
) {
    // Padding comes before clickable, so only the area inside the 16 dp side and 8 dp top and
    // bottom margins responds to taps.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable { onOpenHistory() },
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        // The card only supplies the click target and surfaceVariant background.
        PreviewMyPageMainScreenOpenHistoryItem()
    }
}
