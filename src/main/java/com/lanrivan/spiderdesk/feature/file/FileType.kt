package com.lanrivan.spiderdesk.feature.file

/**
 * 文件类型
 */
enum class FileType {
    /**
     * Ordinals follow declaration order; reordering changes any stored ordinal.
     */
    IMAGE, VIDEO, AUDIO, DOCUMENT, ARCHIVE, OTHER
}
