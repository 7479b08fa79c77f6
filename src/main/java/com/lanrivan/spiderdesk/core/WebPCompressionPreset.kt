package com.lanrivan.spiderdesk.core

/**
 * Byte limits: CHAT 524_288, POST 1_048_576, THUMBNAIL 65_536, HIGH_QUALITY 2_097_152.
 */
enum class WebPCompressionPreset(
    val quality: Int,           // WebP 품질
    val maxSize: Int,           // 최대 크기 (픽셀)
    val maxFileSize: Int,       // 최대 파일 크기 (바이트)
    val description: String     // 설명
) {
    CHAT(
        quality = 85,           // 고품질 (메시지용)
        maxSize = 1280,         // 적당한 해상도
        maxFileSize = 512 * 1024, // 512KB
        description = "채팅용 (WhatsApp 수준)"
    ),
    POST(
        quality = 90,           // 매우 고품질 (포스트용)
        maxSize = 1920,         // 고해상도
        maxFileSize = 1024 * 1024, // 1MB
        description = "포스트용 (Instagram 수준)"
    ),
    THUMBNAIL(
        quality = 75,           // 중간 품질 (썸네일용)
        maxSize = 320,          // 작은 해상도
        maxFileSize = 64 * 1024,   // 64KB
        description = "썸네일용"
    ),
    /**
     * Same quality as POST; only the pixel and byte limits are larger.
     */
    HIGH_QUALITY(
        quality = 90,
        maxSize = 2560,
        maxFileSize = 2 * 1024 * 1024,
        description = "고품질 (프로필 이미지 등)"
    )
}
