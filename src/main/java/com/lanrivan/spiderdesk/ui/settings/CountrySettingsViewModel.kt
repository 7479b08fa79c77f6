/*
 * Keeps the signed-in user's list of country codes for a settings screen, loading it once when the
 * view model is created and writing changes back through UserPreferencesRepository. Every
 * operation replaces the single CountrySettingsUiState in a MutableStateFlow with a modified copy,
 * so the UI observes loading, the current list, the last error message and a success flag.
 * addCountry and removeCountry build a new list from the current state and pass it to
 * updateCountries, which shows the new list only after the repository reports success. The UI
 * resets the error and the success flag itself through clearError and clearUpdateStatus.
 */
package com.lanrivan.spiderdesk.ui.settings

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.UserPreferencesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CountrySettingsViewModel @Inject constructor(
    private val userPreferencesRepository: UserPreferencesRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CountrySettingsUiState())
    val uiState: StateFlow<CountrySettingsUiState> = _uiState.asStateFlow()

    init {
        loadCurrentCountries()
    }

    private fun loadCurrentCountries() {
        viewModelScope.launch {
            try {
                Log.d("CountrySettingsVM", "🔍 관심국가 로드 시작...")
                _uiState.value = _uiState.value.copy(isLoading = true)

                val currentUser = FirebaseAuth.getInstance().currentUser
                // With no signed-in user, loading just stops without setting an error, so the
                // screen keeps its empty list and shows no message.
                if (currentUser == null) {
                    Log.e("CountrySettingsVM", "❌ 현재 사용자가 null입니다")
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    return@launch
                }
                Log.d("CountrySettingsVM", "👤 사용자 ID: ${currentUser.uid}")

                userPreferencesRepository.getUserPreferences(currentUser.uid)
                    .onSuccess { preferences ->
                        Log.d("CountrySettingsVM", "✅ 기본설정 로드 성공: ${preferences?.selectedCountries}")
                        // Null preferences become an empty list rather than an error.
                        val selectedCountries = preferences?.selectedCountries ?: emptyList()
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            selectedCountries = selectedCountries
                        )
                    }
                    .onFailure { exception ->
                        Log.e("CountrySettingsVM", "❌ 기본설정 로드 실패", exception)
                        // A failed load leaves the list unchanged and sets only the error text,
                        // which is null if the exception has no message.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = exception.message
                        )
                    }
            } catch (e: Exception) {
                Log.e("CountrySettingsVM", "❌ 예외 발생", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    fun updateCountries(countries: List<String>) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true)

                // Without a user the update is dropped silently, and the state is left as it was
                // apart from isLoading.
                val currentUser = FirebaseAuth.getInstance().currentUser ?: run {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                    return@launch
                }

                userPreferencesRepository.updateSelectedCountries(currentUser.uid, countries)
                    .onSuccess {
                        // The local list changes only after the repository accepts the write, and
                        // isUpdateSuccess stays true until clearUpdateStatus is called.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            selectedCountries = countries,
                            error = null,
                            isUpdateSuccess = true
                        )
                    }
                    .onFailure { exception ->
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = exception.message
                        )
                    }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    fun removeCountry(countryCode: String) {
        // Drops every matching entry; removing a code that is not in the list still writes the
        // unchanged list.
        val updatedCountries = _uiState.value.selectedCountries.filter { it != countryCode }
        updateCountries(updatedCountries)
    }

    fun addCountry(countryCode: String) {
        // distinct keeps the first occurrence and its order, so ["KR","JP"] plus "KR" stays
        // ["KR","JP"], but it is still written.
        val updatedCountries = (_uiState.value.selectedCountries + countryCode).distinct()
        updateCountries(updatedCountries)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun clearUpdateStatus() {
        _uiState.value = _uiState.value.copy(isUpdateSuccess = false)
    }
}
