package com.lanrivan.spiderdesk.register

import java.time.LocalDate

/**
 * Checks the fields the handle check does not cover before the summary is shown. Returns the
 * first message to show, or null when the form can be submitted.
 */
internal fun validate(form: RegisterForm): String? {
    if (form.name.isBlank()) return "이름을 입력해 주세요."
    if (parseBirthdate(form.birthdate) == null) return "생년월일을 YYYYMMDD 형식으로 입력해 주세요."
    return null
}

/**
 * Korean age (this year minus the birth year, plus one) from a birthdate typed as YYYYMMDD
 * (separators are ignored). Partial or invalid input, or a date in the future, gives 0.
 */
fun calcAgeKorean(birthdate: String): Int {
    val date = parseBirthdate(birthdate) ?: return 0
    return LocalDate.now().year - date.year + 1
}

private fun parseBirthdate(birthdate: String): LocalDate? {
    val digits = birthdate.filter { it.isDigit() }
    if (digits.length != 8) return null
    return runCatching {
        LocalDate.of(digits.substring(0, 4).toInt(), digits.substring(4, 6).toInt(), digits.substring(6, 8).toInt())
    }.getOrNull()?.takeIf { !it.isAfter(LocalDate.now()) }
}
