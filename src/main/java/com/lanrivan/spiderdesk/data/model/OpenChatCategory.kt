package com.lanrivan.spiderdesk.data.model

// 오픈채팅 카테고리
data class OpenChatCategory(
    val id: String = "",
    val name: String = "",
    val nameKo: String = "",
    val icon: String? = null,        // 카테고리 아이콘
    val order: Int = 0,              // 정렬 순서
    val isActive: Boolean = true
)
