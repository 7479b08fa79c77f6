/*
 * Chip label that shows the tour type's display name as plain text.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.lanrivan.spiderdesk.data.model.TourType

@Composable
internal fun TourTypeLabel(
    tourType: TourType
) {
    Text(tourType.displayName)
}
