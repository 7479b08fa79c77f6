package com.lanrivan.spiderdesk.common

/**
 * 사용자 차단/신고 핸들러
 */
data class UserActionHandler(
    val onBlockUser: (userId: String, handle: String, nickname: String, profileImageUrl: String?) -> Unit,
    val onReportUser: (userId: String, reason: String, additionalInfo: String?) -> Unit
)
