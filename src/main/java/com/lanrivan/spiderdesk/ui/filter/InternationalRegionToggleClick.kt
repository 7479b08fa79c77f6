/*
 * Click handler that toggles one fixed region in the view model on each call.
 */
package com.lanrivan.spiderdesk.ui.filter

internal class InternationalRegionToggleClick(
    private val viewModel: DemographicFilterViewModel,
    private val region: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleRegion(region)
    }
}
