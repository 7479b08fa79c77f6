package com.lanrivan.spiderdesk.ui.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrivan.spiderdesk.data.UserPreferencesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 인구통계 필터 ViewModel
 * 지역 및 성별, 연령대 필터 설정을 관리합니다.
 */
@HiltViewModel
class DemographicFilterViewModel @Inject constructor(
    private val userPreferencesRepository: UserPreferencesRepository
) : ViewModel() {
    
    /**
     * Only this ViewModel writes the state; observers get the read-only view.
     */
    private val _uiState = MutableStateFlow(DemographicFilterUiState())
    val uiState: StateFlow<DemographicFilterUiState> = _uiState.asStateFlow()
    
    /**
     * 지역 선택/해제 토글
     */
    fun toggleRegion(region: String) {
        // Work on a copy so the list held by the current state is never changed in place.
        val currentRegions = _uiState.value.selectedRegions.toMutableList()
        
        // "전체" always replaces every other region. Example: [서울, 부산] becomes [전체].
        if (region == "전체") {
            // "전체"를 선택하면 다른 모든 지역 해제
            _uiState.value = _uiState.value.copy(
                selectedRegions = listOf("전체")
            )
        } else {
            // "전체"가 선택되어 있으면 해제
            currentRegions.remove("전체")
            
            // The toggle keeps the list free of duplicates and never empty: [서울] minus 서울 falls
            // back to [전체], and [전체] plus 서울 gives [서울].
            if (currentRegions.contains(region)) {
                // 이미 선택된 지역이면 해제
                currentRegions.remove(region)
                
                // 모든 지역이 해제되면 "전체"를 자동으로 추가
                if (currentRegions.isEmpty()) {
                    currentRegions.add("전체")
                }
            } else {
                // 선택되지 않은 지역이면 추가
                currentRegions.add(region)
            }
            
            _uiState.value = _uiState.value.copy(
                selectedRegions = currentRegions
            )
        }
    }
    
    /**
     * 성별 선택/해제 토글
     */
    fun toggleGender(gender: String) {
        // Same rules as regions, with "ALL" as the catch-all value.
        val currentGenders = _uiState.value.selectedGenders.toMutableList()
        
        if (gender == "ALL") {
            // "ALL"을 선택하면 다른 모든 성별 해제
            _uiState.value = _uiState.value.copy(
                selectedGenders = listOf("ALL")
            )
        } else {
            // "ALL"이 선택되어 있으면 해제
            currentGenders.remove("ALL")
            
            if (currentGenders.contains(gender)) {
                // 이미 선택된 성별이면 해제
                currentGenders.remove(gender)
                
                // 모든 성별이 해제되면 "ALL"을 자동으로 추가
                if (currentGenders.isEmpty()) {
                    currentGenders.add("ALL")
                }
            } else {
                // 선택되지 않은 성별이면 추가
                currentGenders.add(gender)
            }
            
            _uiState.value = _uiState.value.copy(
                selectedGenders = currentGenders
            )
        }
    }
    
    /**
     * 연령대 선택/해제 토글
     */
    fun toggleAgeRange(ageRange: String) {
        // Same rules as regions, with "ALL" as the catch-all value.
        val currentAgeRanges = _uiState.value.selectedAgeRanges.toMutableList()
        
        if (ageRange == "ALL") {
            // "ALL"을 선택하면 다른 모든 연령대 해제
            _uiState.value = _uiState.value.copy(
                selectedAgeRanges = listOf("ALL")
            )
        } else {
            // "ALL"이 선택되어 있으면 해제
            currentAgeRanges.remove("ALL")
            
            if (currentAgeRanges.contains(ageRange)) {
                // 이미 선택된 연령대면 해제
                currentAgeRanges.remove(ageRange)
                
                // 모든 연령대가 해제되면 "ALL"을 자동으로 추가
                if (currentAgeRanges.isEmpty()) {
                    currentAgeRanges.add("ALL")
                }
            } else {
                // 선택되지 않은 연령대면 추가
                currentAgeRanges.add(ageRange)
            }
            
            _uiState.value = _uiState.value.copy(
                selectedAgeRanges = currentAgeRanges
            )
        }
    }
    
    /**
     * 필터 초기화 (기본값으로 복원)
     */
    fun resetFilters() {
        // Replaces the whole state, so isLoading and error are reset too; nothing is persisted
        // until saveFilters.
        _uiState.value = DemographicFilterUiState()
    }
    
    /**
     * 현재 선택된 필터를 저장
     */
    fun saveFilters(userId: String) {        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true)
                
                val currentState = _uiState.value
                // Exceptions from the repository land in the catch below instead of escaping the
                // coroutine.
                userPreferencesRepository.updateDemographicFilters(
                    userId,
                    currentState.selectedRegions,
                    currentState.selectedGenders,
                    currentState.selectedAgeRanges
                )
                
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = null
                )
            } catch (e: Exception) {
                // An exception without a message leaves error null, the same as success; isLoading
                // is cleared on both paths.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }
}
