package com.lanrivan.spiderdesk.data

import java.math.BigDecimal

// Coin system models
data class CoinWallet(
    val address: String,
    val balance: BigDecimal,
    val ownerId: String,
    val totalEarned: BigDecimal = BigDecimal.ZERO.setScale(8, BigDecimal.ROUND_HALF_UP),
    val totalSpent: BigDecimal = BigDecimal.ZERO.setScale(8, BigDecimal.ROUND_HALF_UP),
    val createdAt: Long
)
