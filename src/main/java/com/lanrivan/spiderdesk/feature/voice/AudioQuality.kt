package com.lanrivan.spiderdesk.feature.voice

/**
 * 오디오 품질 설정
 */
enum class AudioQuality {
    /**
     * Declared from lowest to highest quality, so ordinal follows that order.
     */
    LOW,
    MEDIUM,
    HIGH,
    ULTRA
}
