/*
 * Provides a refresh icon button for a row of actions; a press asks the view model to load the
 * available dates again.
 */
package com.lanrivan.spiderdesk.feature.report

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

class SystemReportRefreshAction(
    private val viewModel: SystemReportViewModel,
) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // This handler only reloads the dates and does not change any selected file or loaded
        // content.
        IconButton(onClick = {
            viewModel.loadAvailableDates()
        }) {
            Icon(Icons.Default.Refresh, "Refresh", tint = SpiderColors.Primary)
        }
    }
}
