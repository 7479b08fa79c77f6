/*
 * Immutable record describing one entry of the Countries table.
 */
package com.lanrivan.spiderdesk.data

data class CountryInfo(
    val code: String,
    val name: String,
    val nameKr: String,
    val flag: String,
    val currency: String,
    val timezone: String
)
