package com.lanrivan.spiderdesk.data

/**
 * 초대 코드 적용 결과
 */
data class ReferralResult(
    val success: Boolean,
    val bonus: Int,
    val message: String?,
)
