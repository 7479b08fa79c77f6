package com.lanrivan.spiderdesk.feature.chat.openchat

import androidx.compose.ui.graphics.Color

/**
 * 动物头像数据类
 *
 * 使用 emoji 作为头像
 */
data class AnimalAvatar(
    val id: String,        // 唯一标识
    val emoji: String,     // 头像 emoji
    val name: String,      // 动物名称
    val backgroundColor: Color, // 背景色
)
