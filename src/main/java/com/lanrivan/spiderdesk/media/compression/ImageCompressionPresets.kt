package com.lanrivan.spiderdesk.media.compression

/**
 * 图片压缩预设
 */
object ImageCompressionPresets {
    
    /**
     * 聊天消息图片预设
     * 
     * 规则：
     * - 平衡质量和大小
     */
    val CHAT = ImagePreset(
        imageMaxWidth = 1280,
        imageMaxHeight = 1280,
        imageMaxSize = 512,
        thumbnailSize = 200,             // 200px 缩略图
        thumbnailMaxSize = 60,
        initialQuality = 85,
        strategy = CompressionStrategy.BALANCED
    )
    
    /**
     * 社交动态图片预设
     * 
     * 规则：
     * - 更高质量
     * - 允许更大文件
     */
    val POST = ImagePreset(
        imageMaxWidth = 1920,
        imageMaxHeight = 1920,
        imageMaxSize = 2048,
        thumbnailSize = 320,            // 320px 缩略图
        thumbnailMaxSize = 75,
        initialQuality = 90,
        strategy = CompressionStrategy.QUALITY_FIRST
    )
    
    /**
     * 头像预设
     * 
     * 规则：
     * - 小尺寸，小大小
     * - 大小优先策略
     */
    val PROFILE = ImagePreset(
        imageMaxWidth = 512,
        imageMaxHeight = 512,
        imageMaxSize = 256,
        thumbnailSize = 128,            // 128px 缩略图
        thumbnailMaxSize = 80,
        initialQuality = 85,
        strategy = CompressionStrategy.SIZE_FIRST
    )
    
    /**
     * 低带宽预设
     * 
     * 规则：
     * - 大幅度压缩
     */
    val LOW_BANDWIDTH = ImagePreset(
        imageMaxWidth = 800,
        imageMaxHeight = 800,
        imageMaxSize = 256,
        thumbnailSize = 150,
        thumbnailMaxSize = 60,
        initialQuality = 70,
        strategy = CompressionStrategy.SIZE_FIRST
    )
}
