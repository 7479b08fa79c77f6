/*
 * Pairs a month count with a rate and display label.
 */
package com.lanrivan.spiderdesk.feature.me.settings

data class DurationDiscount(
    val months: Int,
    val rate: Double,
    val label: String,
)
