package com.lanrivan.spiderdesk.data

/**
 * 发送结果
 */
data class SendResult(
    val ok: Boolean,
    val id: Long,
    val notificationId: String,
    val tokensCount: Int,
    val sentCount: Int,
    val failedCount: Int
)
