/*
 * Adds extension properties that turn ImagePreset limits into width-height pairs and Int counts
 * into bytes.
 */
package com.lanrivan.spiderdesk.media.compression

// ========== 扩展函数 ==========

/**
 * 获取图片预设的图片尺寸
 */
val ImagePreset.imageSize: Pair<Int, Int>
    get() = imageMaxWidth to imageMaxHeight

/**
 * 获取图片预设的缩略图尺寸
 */
val ImagePreset.thumbnailSize: Pair<Int, Int>
    get() = thumbnailSize to thumbnailSize

/**
 * KB / MB 转字节辅助
 */
val Int.KB: Int get() = this * 1024
/**
 * For example, 2.MB gives 2 × 1024 × 1024 = 2097152 bytes.
 */
val Int.MB: Int get() = this * 1024 * 1024
