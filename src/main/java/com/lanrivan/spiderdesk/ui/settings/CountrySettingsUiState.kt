package com.lanrivan.spiderdesk.ui.settings

/**
 * State of the country settings screen. isUpdateSuccess stays true after a save until
 * clearUpdateStatus() is called.
 */
data class CountrySettingsUiState(
    val isLoading: Boolean = false,
    val selectedCountries: List<String> = emptyList(),
    val error: String? = null,
    val isUpdateSuccess: Boolean = false
)
