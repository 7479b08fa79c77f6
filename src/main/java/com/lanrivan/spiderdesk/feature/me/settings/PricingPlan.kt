/*
 * Holds one pricing plan's data, including USD and KRW prices, a device limit, features and an
 * order value.
 */
package com.lanrivan.spiderdesk.feature.me.settings

data class PricingPlan(
    val id: String,
    val name: String,
    val slug: String,
    val description: String,
    val priceUSD: Double,
    val priceKRW: Double,
    val deviceLimit: Int,
    val features: List<String>,
    val isPopular: Boolean,
    val order: Int
)
