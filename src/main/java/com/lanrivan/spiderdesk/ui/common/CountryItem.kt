package com.lanrivan.spiderdesk.ui.common

/**
 * One row of [CountryPickerSheet]: ISO code and display name.
 */
data class CountryItem(
    val code: String,
    val name: String,
)
