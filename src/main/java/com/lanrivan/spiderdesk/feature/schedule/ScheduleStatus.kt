package com.lanrivan.spiderdesk.feature.schedule

/**
 * toMap stores these by name, so renaming one changes stored data.
 */
enum class ScheduleStatus {
    PENDING,    // 대기 중
    SENT,       // 전송 완료
    FAILED,     // 전송 실패
    CANCELLED   // 취소됨
}
