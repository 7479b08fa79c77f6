/*
 * Click handler object that stores its one tour type into the shared selection state when invoked.
 */
package com.lanrivan.spiderdesk.feature.home

import androidx.compose.runtime.MutableState

import com.lanrivan.spiderdesk.data.model.TourType

internal class SelectTourTypeAction(
    private val tourType: TourType,
    private val selectedTourType: MutableState<TourType?>
) : () -> Unit {
    override fun invoke() {
        selectedTourType.value = tourType
    }
}
