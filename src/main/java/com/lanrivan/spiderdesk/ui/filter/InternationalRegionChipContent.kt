/*
 * Draws the chip for one international region, looked up by index in items. The chip shows as
 * selected when the current UI state's selectedRegions contains that region, and a click toggles
 * the region through the view model.
 */
package com.lanrivan.spiderdesk.ui.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class InternationalRegionChipContent(
    private val items: List<String>,
    private val uiState: State<DemographicFilterUiState>,
    private val viewModel: DemographicFilterViewModel,
) {
    @Composable
    operator fun invoke(
        index: Int,
    ) {
        val region = items[index]
        // Reading uiState.value here makes the chip recompose whenever the selected regions
        // change.
        FilterChip(
            label = region,
            selected = region in uiState.value.selectedRegions,
            onClick = InternationalRegionToggleClick(viewModel, region),
        )
    }
}
