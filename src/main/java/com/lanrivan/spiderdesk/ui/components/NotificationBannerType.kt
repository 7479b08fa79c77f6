package com.lanrivan.spiderdesk.ui.components

/**
 * 알림 배너 타입
 */
enum class NotificationBannerType {
    /**
     * MESSAGE is the default type in NotificationBannerData.
     */
    MESSAGE,        // 일반 메시지
    CALL,          // 통화
    SYSTEM,        // 시스템 알림
    WARNING,       // 경고
    SUCCESS        // 성공
}
