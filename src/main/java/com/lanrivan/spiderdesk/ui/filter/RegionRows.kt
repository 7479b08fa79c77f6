/*
 * Lays out the region filter as two horizontal lazy lists separated by a spacer. Each item is
 * drawn by a region-specific chip content class that reads the shared uiState for selection and
 * sends toggles to the shared viewModel.
 */
package com.lanrivan.spiderdesk.ui.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Two scrolling rows of region chips: Korean regions first, then international ones.
internal class RegionRows(
    private val koreanRegions: List<String>,
    private val uiState: State<DemographicFilterUiState>,
    private val viewModel: DemographicFilterViewModel,
    private val internationalRegions: List<String>,
) {
    @Composable
    operator fun invoke() {
        LazyRow(
            contentPadding = PaddingValues(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // With key = null, items are identified by position, so any per-item state follows the
            // index rather than the region. Every content type is null, so all chips count as one
            // reusable type.
            items(
                count = koreanRegions.size,
                key = null,
                contentType = KoreanContentTypeAdapter(KoreanNullContentType, koreanRegions),
                itemContent = { index -> KoreanRegionChipContent(koreanRegions, uiState, viewModel)(index) },
            )
        }

        // Adds an 8 dp gap between the rows, on top of each row's own 8 dp vertical padding.
        Spacer(Modifier.height(8.dp))

        LazyRow(
            contentPadding = PaddingValues(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Same setup as the Korean row, applied to internationalRegions with the international
            // adapter classes.
            items(
                count = internationalRegions.size,
                key = null,
                contentType = InternationalContentTypeAdapter(InternationalNullContentType, internationalRegions),
                itemContent = { index -> InternationalRegionChipContent(internationalRegions, uiState, viewModel)(index) },
            )
        }
    }
}
