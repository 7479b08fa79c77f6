/*
 * Default settings for the coin feature: name, symbol, exchange rate, top-up bounds, enable flags
 * and reward amounts.
 */
package com.lanrivan.spiderdesk.data

data class SpiderCoinSettings(
    val name: String = "Spider Coin",
    val symbol: String = "SC",
    val exchangeRate: Int = 100,
    val minTopup: Int = 10,
    val maxTopup: Int = 10000,
    val enabled: Boolean = true,
    val rewardEnabled: Boolean = true,
    val dailyReward: Int = 5,
    val referralBonus: Int = 50
)
