package com.lanrivan.spiderdesk.data

/**
 * Declaration order fixes each constant's ordinal; reordering or inserting changes them.
 */
enum class RemoteCommandType {
    REBOOT,       // 재부팅
    SHUTDOWN,     // 종료
    LOCK,         // 잠금
    MESSAGE,      // 메시지
    UPDATE,       // 업데이트
    WAKE_ON_LAN,  // 원격 전원 켜기
}
