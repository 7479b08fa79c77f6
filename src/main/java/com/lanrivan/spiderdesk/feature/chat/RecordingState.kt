package com.lanrivan.spiderdesk.feature.chat

/**
 * Declaration order fixes each constant's ordinal, so reordering changes any ordinal-based
 * comparison.
 */
enum class RecordingState {
    IDLE,       // 대기
    RECORDING,  // 녹음 중
    PAUSED,     // 일시정지
    COMPLETED   // 완료
}
