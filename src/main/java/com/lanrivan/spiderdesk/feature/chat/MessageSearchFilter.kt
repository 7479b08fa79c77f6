package com.lanrivan.spiderdesk.feature.chat

// 메시지 검색 필터 타입
enum class MessageSearchFilter(val displayName: String) {
    /**
     * displayName holds the on-screen label, separate from the constant name.
     */
    ALL("전체"),
    TEXT("텍스트"),
    MEDIA("미디어"),
    DOCUMENTS("문서"),
    LINKS("링크")
}
