package com.lanrivan.spiderdesk.data.model

/**
 * OpenChat 검색 결과를 위한 데이터 클래스
 */
data class OpenChatSearchResult(
    val openChat: OpenChat,
    val isJoined: Boolean = false,
    val lastMessage: String? = null // 마지막 메시지 미리보기
)
