/*
 * Immutable country record; data-class equality compares code, both names and flag.
 */
package com.lanrivan.spiderdesk.ui.auth

data class Country(
    val code: String,
    val name: String,
    val nameKr: String,
    val flagEmoji: String
)
