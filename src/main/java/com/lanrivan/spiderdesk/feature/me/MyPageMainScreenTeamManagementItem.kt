/*
 * Shows a full-width, clickable team-management card as an item in a lazy list. A tap writes a
 * debug log line and then calls the caller's navigation callback. The callback is read through
 * rememberUpdatedState, so the click handler uses the newest lambda even when the caller passes a
 * new one on recomposition.
 */
package com.lanrivan.spiderdesk.feature.me

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.MyPageMainScreenTeamManagementItem(
    onNavigateToTeamManagement: () -> Unit,
) {
    // Keeps the click handler pointing at the latest callback across recompositions
    val currentOnNavigateToTeamManagement by rememberUpdatedState(onNavigateToTeamManagement)
    // Because padding comes before clickable, the 16 dp and 8 dp margins do not respond to taps.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable {
                    // The log is written before navigation, so it appears even if the callback
                    // throws.
                    Log.d("MyPageMainScreen", "Team Management clicked")
                    // This goes through the state delegate, not the parameter, so it always calls
                    // the callback from the latest composition.
                    currentOnNavigateToTeamManagement()
                },
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
    ) {
        PreviewMyPageMainScreenTeamManagementItem()
    }
}
