package com.lanrivan.spiderdesk.ui.components.media

/**
 * Enum để định nghĩa các loại media
 */
enum class MediaType {
    /**
     * MediaEntry's isImage, isVideo, isAudio and isDocument each match exactly one constant.
     */
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT
}
