package com.lanrivan.spiderdesk.feature.schedule

/**
 * 예약 메시지 데이터 모델
 */
data class ScheduledMessage(
    val id: String,
    val chatId: String,
    val senderId: String,
    val senderName: String,
    val text: String,
    val scheduledTime: Long,        // 예약 전송 시간 (timestamp)
    val status: ScheduleStatus,
    val createdAt: Long,            // 예약 생성 시간
    val sentAt: Long? = null,       // 전송 완료 시간
    val failedAt: Long? = null,     // 전송 실패 시간
    val errorMessage: String? = null
) {
    /**
     * Leaves out id and the nullable sentAt, failedAt and errorMessage, since Map<String, Any>
     * cannot hold nulls; status is stored as its name.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "chatId" to chatId,
            "senderId" to senderId,
            "senderName" to senderName,
            "text" to text,
            "scheduledTime" to scheduledTime,
            "status" to status.name,
            "createdAt" to createdAt
        )
    }
}
