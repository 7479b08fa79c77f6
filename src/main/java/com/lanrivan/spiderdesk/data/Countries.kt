/*
 * Holds a fixed, ordered table of 20 supported countries and resolves a two-letter code to its
 * entry, flag or Korean display name. Every lookup goes through getByCode, so the helpers share
 * its exact-match rule and differ only in the fallback they return when no entry matches.
 */
package com.lanrivan.spiderdesk.data

object Countries {
    val all: List<CountryInfo> = listOf(
        CountryInfo("KR", "South Korea", "한국", "🇰🇷", "KRW", "Asia/Seoul"),
        CountryInfo("US", "United States", "미국", "🇺🇸", "USD", "America/New_York"),
        CountryInfo("JP", "Japan", "일본", "🇯🇵", "JPY", "Asia/Tokyo"),
        CountryInfo("CN", "China", "중국", "🇨🇳", "CNY", "Asia/Shanghai"),
        CountryInfo("VN", "Vietnam", "베트남", "🇻🇳", "VND", "Asia/Ho_Chi_Minh"),
        CountryInfo("TH", "Thailand", "태국", "🇹🇭", "THB", "Asia/Bangkok"),
        CountryInfo("PH", "Philippines", "필리핀", "🇵🇭", "PHP", "Asia/Manila"),
        CountryInfo("SG", "Singapore", "싱가포르", "🇸🇬", "SGD", "Asia/Singapore"),
        CountryInfo("MY", "Malaysia", "말레이시아", "🇲🇾", "MYR", "Asia/Kuala_Lumpur"),
        CountryInfo("ID", "Indonesia", "인도네시아", "🇮🇩", "IDR", "Asia/Jakarta"),
        CountryInfo("AU", "Australia", "호주", "🇦🇺", "AUD", "Australia/Sydney"),
        CountryInfo("CA", "Canada", "캐나다", "🇨🇦", "CAD", "America/Toronto"),
        CountryInfo("GB", "United Kingdom", "영국", "🇬🇧", "GBP", "Europe/London"),
        CountryInfo("DE", "Germany", "독일", "🇩🇪", "EUR", "Europe/Berlin"),
        CountryInfo("FR", "France", "프랑스", "🇫🇷", "EUR", "Europe/Paris"),
        CountryInfo("IT", "Italy", "이탈리아", "🇮🇹", "EUR", "Europe/Rome"),
        CountryInfo("ES", "Spain", "스페인", "🇪🇸", "EUR", "Europe/Madrid"),
        CountryInfo("BR", "Brazil", "브라질", "🇧🇷", "BRL", "America/Sao_Paulo"),
        CountryInfo("MX", "Mexico", "멕시코", "🇲🇽", "MXN", "America/Mexico_City"),
        CountryInfo("AR", "Argentina", "아르헨티나", "🇦🇷", "ARS", "America/Buenos_Aires"),
    )

    /**
     * Linear, case-sensitive scan that returns the first entry whose code equals the argument, or
     * null, so "kr" finds nothing.
     */
    fun getByCode(code: String): CountryInfo? {
        return all.find { it.code == code }
    }

    /**
     * An unknown code such as "ZZ" yields the globe emoji instead of null.
     */
    fun getFlagByCode(code: String): String = getByCode(code)?.flag ?: "🌍"

    /**
     * Falls back to the raw code, so "ZZ" is shown as "ZZ".
     */
    fun getNameByCode(code: String): String = getByCode(code)?.nameKr ?: code
}
