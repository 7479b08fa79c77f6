package com.lanrivan.spiderdesk.feature.chat

/**
 * Chat types
 */
enum class ChatType {
    /**
     * A DIRECT chat's display name comes from the other participant. GROUP and OPEN_CHAT use the
     * chat title.
     */
    DIRECT,     // 1:1 DM 채팅
    GROUP,      // 다수 초대형 그룹채팅
    OPEN_CHAT   // N:M 공개 오픈채팅
}
