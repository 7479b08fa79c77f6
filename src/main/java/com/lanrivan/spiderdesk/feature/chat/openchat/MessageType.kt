package com.lanrivan.spiderdesk.feature.chat.openchat

/**
 * 消息类型
 */
enum class MessageType {
    /**
     * Declaration order fixes each ordinal, so TEXT is 0 and SYSTEM is 6.
     */
    TEXT,      // 文本消息
    IMAGE,     // 图片消息
    VIDEO,     // 视频消息
    AUDIO,     // 语音消息
    FILE,      // 文件消息
    LOCATION,  // 位置消息
    SYSTEM     // 系统消息
}
