/*
 * Holds one shared GlobalFilter in a StateFlow and uses it to decide whether a post is shown.
 * loadUserFilters seeds the state from the signed-in user's stored preferences, and each update
 * method replaces one field through copy. Observers collect currentFilter, while hasActiveFilters,
 * getActiveFiltersCount and matchesFilter read its current value synchronously. "전체" in regions
 * and "ALL" in genders or age ranges mean no restriction for that category, and an empty country
 * list means the same.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseAuth
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class GlobalFilterRepository @Inject constructor(
    private val userPreferencesRepository: UserPreferencesRepository,
    private val blockRepository: BlockRepository  // 차단 확인용 repository
) {
    /**
     * Starts from the GlobalFilter defaults, so every category is unrestricted until
     * loadUserFilters or an update method changes it.
     */
    private val _currentFilter = MutableStateFlow(GlobalFilter())
    val currentFilter: StateFlow<GlobalFilter> = _currentFilter.asStateFlow()
    
    // 사용자별 필터 설정 로드
    suspend fun loadUserFilters() {
        try {
            // With no signed-in user the method returns early and the current filter stays as it
            // is.
            val currentUser = FirebaseAuth.getInstance().currentUser ?: return
            
            userPreferencesRepository.getUserPreferences(currentUser.uid)
                .onSuccess { prefs ->
                    if (prefs != null) {
                        // Empty stored lists become the sentinel values, because an empty region
                        // list would make matchesFilter reject every post that has a region.
                        // Countries are kept as stored, since an empty country list already means
                        // all countries.
                        _currentFilter.value = GlobalFilter(
                            selectedCountries = prefs.selectedCountries,
                            selectedRegions = prefs.preferredRegions.ifEmpty { listOf("전체") },
                            selectedGenders = prefs.genderFilters.ifEmpty { listOf("ALL") },
                            selectedAgeRanges = prefs.ageFilters.ifEmpty { listOf("ALL") },
                            showVerifiedOnly = prefs.showVerifiedOnly,
                            autoTranslate = prefs.autoTranslate
                        )
                    }
                }
        } catch (e: Exception) {
            // 오류 발생 시 기존 필터 유지
        }
    }
    
    // 국가 필터 업데이트
    fun updateCountries(countries: List<String>) {
        // copy keeps the other fields, and assigning a new value emits it to collectors of
        // currentFilter.
        _currentFilter.value = _currentFilter.value.copy(selectedCountries = countries)
        saveFiltersToPreferences()
    }
    
    // 지역 필터 업데이트
    fun updateRegions(regions: List<String>) {
        _currentFilter.value = _currentFilter.value.copy(selectedRegions = regions)
        saveFiltersToPreferences()
    }
    
    // 성별 필터 업데이트
    fun updateGenders(genders: List<String>) {
        _currentFilter.value = _currentFilter.value.copy(selectedGenders = genders)
        saveFiltersToPreferences()
    }
    
    // 연령대 필터 업데이트
    fun updateAgeRanges(ageRanges: List<String>) {
        _currentFilter.value = _currentFilter.value.copy(selectedAgeRanges = ageRanges)
        saveFiltersToPreferences()
    }
    
    // 인증된 사용자만 필터 업데이트
    fun updateVerifiedOnly(verifiedOnly: Boolean) {
        _currentFilter.value = _currentFilter.value.copy(showVerifiedOnly = verifiedOnly)
        saveFiltersToPreferences()
    }
    
    // 자동 번역 설정 업데이트
    fun updateAutoTranslate(autoTranslate: Boolean) {
        _currentFilter.value = _currentFilter.value.copy(autoTranslate = autoTranslate)
        saveFiltersToPreferences()
    }
    
    // 필터가 활성화되어 있는지 확인
    fun hasActiveFilters(): Boolean {
        val filter = _currentFilter.value
        // autoTranslate is not checked, so changing it alone never makes a filter count as active.
        return filter.selectedCountries.isNotEmpty() ||
                !filter.selectedRegions.contains("전체") ||
                !filter.selectedGenders.contains("ALL") ||
                !filter.selectedAgeRanges.contains("ALL") ||
                filter.showVerifiedOnly
    }
    
    // 활성화된 필터 개수 반환
    fun getActiveFiltersCount(): Int {
        val filter = _currentFilter.value
        var count = 0
        
        // Adds one for each restricted category, up to 5. For example, countries [KR] and genders
        // [M] with everything else at its default gives 2.
        if (filter.selectedCountries.isNotEmpty()) count++
        if (!filter.selectedRegions.contains("전체")) count++
        if (!filter.selectedGenders.contains("ALL")) count++
        if (!filter.selectedAgeRanges.contains("ALL")) count++
        if (filter.showVerifiedOnly) count++
        
        return count
    }
    
    // 필터링 로직 - 차단된 사용자 확인 포함
    fun matchesFilter(
        postCountry: String?,
        postRegion: String?,
        authorGender: String?,
        authorAge: Int?,
        authorId: String? = null  // 작성자 ID (차단 확인용)
    ): Boolean {
        // 차단된 사용자 확인 (가장 먼저 체크)
        if (authorId != null && blockRepository.isUserBlocked(authorId)) {
            // The block check runs before every other check, so a blocked author is hidden
            // whatever the filter settings are.
            return false
        }
        
        val filter = _currentFilter.value
        
        // 국가 필터링 - 게시글의 국가가 선택된 국가 목록에 포함되는지 확인
        if (filter.selectedCountries.isNotEmpty() && 
            postCountry != null && 
            !filter.selectedCountries.contains(postCountry)) {
            // A post with a null country passes this check even when countries are selected.
            return false
        }
        
        // 지역 필터링 (지역명 부분 일치, 대소문자 무시)
        if (!filter.selectedRegions.contains("전체") && postRegion != null) {
            // Uses a substring match that ignores case, so a selected "seoul" matches the region
            // "Seoul Gangnam".
            if (filter.selectedRegions.none { selectedRegion ->
                    postRegion.contains(selectedRegion, ignoreCase = true)
                }) {
                return false
            }
        }
        
        // 성별 필터링
        if (!filter.selectedGenders.contains("ALL") && 
            authorGender != null && 
            !filter.selectedGenders.contains(authorGender)) {
            return false
        }
        
        // 연령대 필터링
        if (!filter.selectedAgeRanges.contains("ALL") && authorAge != null) {
            // The age check comes last, so its result is returned directly. An unrecognised range
            // string matches any age, and age 9 with ["10-19"] gives false.
            return filter.selectedAgeRanges.any { ageRange ->
                when (ageRange) {
                    "10-19" -> authorAge in 10..19
                    "20-29" -> authorAge in 20..29
                    "30-39" -> authorAge in 30..39
                    "40-49" -> authorAge in 40..49
                    "50+" -> authorAge >= 50
                    else -> true
                }
            }
        }
        
        // Any null attribute skips its own check, so a post with no country, region, gender or age
        // reaches this point.
        return true
    }
    
    // 필터 설정 저장 (현재는 아무 작업도 하지 않음)
    private fun saveFiltersToPreferences() {
    }
}
