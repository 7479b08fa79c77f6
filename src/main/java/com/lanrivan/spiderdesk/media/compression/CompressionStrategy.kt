package com.lanrivan.spiderdesk.media.compression

/**
 * 压缩策略
 */
enum class CompressionStrategy {
    /** 质量优先 */
    QUALITY_FIRST,
    
    /** 大小优先 */
    SIZE_FIRST,
    
    /** 平衡：在画质和大小之间平衡 */
    BALANCED
}
