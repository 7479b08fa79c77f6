package com.lanrivan.spiderdesk.geo

/**
 * Only displayLabel is non-null, so it exists even when every other field is null.
 */
data class Region2(
    val countryCode: String?,
    val level1: String?,     // first-level region
    val level2: String?,     // second-level region
    val displayLabel: String
)
