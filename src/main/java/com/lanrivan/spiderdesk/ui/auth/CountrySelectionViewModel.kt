/*
 * Hilt-injected ViewModel keeping country-selection state in a StateFlow the UI collects;
 * selectCountry swaps in a copy holding the chosen code, leaving the loading and error fields
 * unchanged.
 */
package com.lanrivan.spiderdesk.ui.auth

import androidx.lifecycle.ViewModel
import com.lanrivan.spiderdesk.data.UserPreferencesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class CountrySelectionViewModel @Inject constructor(
    private val userPreferencesRepository: UserPreferencesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CountrySelectionUiState())
    /**
     * Read-only view, so only this class can change the state.
     */
    val uiState: StateFlow<CountrySelectionUiState> = _uiState.asStateFlow()

    fun selectCountry(countryCode: String) {
        _uiState.value = _uiState.value.copy(
            selectedCountry = countryCode
        )
    }
}
