/*
 * Immutable screen state; defaults mean nothing chosen, not loading, no error.
 */
package com.lanrivan.spiderdesk.ui.auth

data class CountrySelectionUiState(
    val selectedCountry: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
