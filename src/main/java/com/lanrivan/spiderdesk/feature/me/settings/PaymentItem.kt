/*
 * Holds one payment record: id, date, amount, currency and status are required, while the KRW
 * amount, plan, period, refund status and method may be null.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import java.util.Date

data class PaymentItem(
    val id: String,
    val date: Date,
    val amount: Double,
    val amountInKRW: Double?,
    val currency: String,
    val planName: String?,
    val durationMonths: Int?,
    val startDate: Date?,
    val endDate: Date?,
    val status: String,
    val refundStatus: String?,
    val method: String?
)
