package com.lanrivan.spiderdesk.data

import java.math.BigDecimal

// Transaction data class
data class CoinTransaction(
    val id: String,
    val fromAddress: String,
    val toAddress: String,
    val amount: BigDecimal,
    val timestamp: Long,
    val status: TransactionStatus,
    val fromUserHandle: String? = null,
    val toUserHandle: String? = null,
    val memo: String? = null
)
