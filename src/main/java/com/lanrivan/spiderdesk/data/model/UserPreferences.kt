package com.lanrivan.spiderdesk.data.model

import com.google.firebase.firestore.PropertyName

/**
 * 사용자 선호 설정
 */
data class UserPreferences(
    @PropertyName("userId")
    val userId: String = "",

    @PropertyName("homeCountry")
    val homeCountry: String = "KR", // ISO 국가 코드 (사용자가 원래 사는 국가)

    @PropertyName("selectedCountries")
    val selectedCountries: List<String> = emptyList(), // 사용자가 선택한 국가들 (여러 나라 관심 가능)

    @PropertyName("preferredLanguages")
    val preferredLanguages: List<String> = listOf("ko", "en"),

    @PropertyName("categoryFilters")
    val categoryFilters: Map<String, Boolean> = mapOf(
        "HOME" to true,
        "JOB" to true,
        "TOUR" to true,
        "TRADE" to true
    ),

    @PropertyName("locationRadius")
    val locationRadius: Int = 50,

    @PropertyName("autoTranslate")
    val autoTranslate: Boolean = true, // 다른 언어 글 자동 번역

    @PropertyName("showVerifiedOnly")
    val showVerifiedOnly: Boolean = false, // 인증된 유저만 보기

    @PropertyName("preferredRegions")
    val preferredRegions: List<String> = emptyList(), // 선호 지역

    @PropertyName("genderFilters")
    val genderFilters: List<String> = listOf("ALL"), // 성별 필터

    @PropertyName("ageFilters")
    val ageFilters: List<String> = listOf("ALL"), // 나이 필터

    @PropertyName("createdAt")
    val createdAt: Long = System.currentTimeMillis(),

    @PropertyName("updatedAt")
    val updatedAt: Long = System.currentTimeMillis()
)
