/*
 * Holds every value the registration form collects as one immutable object, with a companion
 * factory that builds the empty starting state. RegisterRepository turns these fields into the
 * stored user profile, and it writes lat and lng only when both are set.
 */
package com.lanrivan.spiderdesk.register

/**
 * 회원가입 폼 데이터
 */
data class RegisterForm(
    val handle: String,
    val name: String,
    val gender: String,
    val email: String,
    val phoneNumber: String?,
    val birthdate: String,
    val age: Int,
    val nationalityCode: String,
    val regionCountryCode: String?,
    val regionLevel1: String?,
    val regionLevel2: String?,
    val regionDisplayLabel: String,
    val lat: Double?,
    val lng: Double?,
    val isPhoneVerified: Boolean,
    val selectedCountries: List<String> = emptyList()

) {
    /**
     * initial leaves text fields blank, age at 0 and the region unset. isPhoneVerified defaults to
     * whether a phone was passed, so initial(phone = "x") yields true unless it is overridden.
     */
    companion object {
        /**
         * 초기 폼을 생성하는 팩토리 함수
         */
        fun initial(
            displayName: String? = null,
            email: String? = null,
            phone: String? = null,
            isPhoneVerified: Boolean = phone != null
        ) = RegisterForm(
            handle = "",
            name = displayName ?: "",
            gender = "남성",
            email = email ?: "",
            phoneNumber = phone,
            birthdate = "",
            age = 0,
            nationalityCode = "KR",          // ✅ 초기값으로 KR 설정
            regionCountryCode = null,
            regionLevel1 = null,
            regionLevel2 = null,
            regionDisplayLabel = "",
            lat = null,
            lng = null,
            isPhoneVerified = isPhoneVerified,
            selectedCountries = emptyList()
        )
    }
}
