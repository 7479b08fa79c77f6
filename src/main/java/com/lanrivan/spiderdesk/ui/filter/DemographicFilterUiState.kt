/*
 * Holds the filter selections, loading flag and error, and each list defaults to its all-inclusive
 * entry.
 */
package com.lanrivan.spiderdesk.ui.filter

data class DemographicFilterUiState(
    val selectedRegions: List<String> = listOf("전체"),
    val selectedGenders: List<String> = listOf("ALL"),
    val selectedAgeRanges: List<String> = listOf("ALL"),
    val isLoading: Boolean = false,
    val error: String? = null,
)
