package com.lanrivan.spiderdesk.data

// 전역 필터 설정 데이터 클래스 (다중 선택 지원)
data class GlobalFilter(
    val selectedCountries: List<String> = emptyList(), // 선택된 국가 목록 (빈 리스트면 전체)
    val selectedRegions: List<String> = listOf("전체"), // 선택된 지역 목록 (지역명 또는 "전체")
    val selectedGenders: List<String> = listOf("ALL"), // 선택된 성별 목록 (ALL이면 전체)
    val selectedAgeRanges: List<String> = listOf("ALL"), // 선택된 연령대 목록 (10-19, 20-29, 30-39, 40-49, 50+, ALL)
    val showVerifiedOnly: Boolean = false, // 인증된 사용자만 표시
    val autoTranslate: Boolean = true  // 자동 번역 설정
)
