/*
 * Shows a fixed Korean line of example place names.
 */
package com.lanrivan.spiderdesk.feature.location

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PlaceSearchDialogSubtitle() {
    Text("스타벅스, 강남역 등")
}
