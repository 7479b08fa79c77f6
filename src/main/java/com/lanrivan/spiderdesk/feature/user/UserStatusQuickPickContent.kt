/*
 * Offers six fixed emoji-plus-message presets as chips, two per row; tapping one overwrites both
 * caller-owned states, emoji and message. Chips are never marked selected, so they work as
 * one-shot fill buttons, not a remembered choice.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 사용자 상태 다이얼로그의 "빠른 선택" 섹션.
 * 이모지 + 메시지 프리셋 6개를 2열 칩 그리드로 노출한다.
 */
@Composable
fun ColumnScope.UserStatusQuickPickContent(
    customEmoji: MutableState<String>,
    statusMessage: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("빠른 선택", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Medium)
        // Each preset must put its emoji before the first space, because the click handler splits
        // on it.
        val qp = listOf(
            "🍕 점심 먹는 중",
            "☕ 커피 타임",
            "🚗 이동 중",
            "📚 공부 중",
            "🎮 게임 중",
            "😴 잠깐 자리 비움",
        )
        // chunked(2) turns the six presets into three full rows.
        qp.chunked(2).forEach { pair ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Clicking "☕ 커피 타임" splits once at the first space into "☕" and "커피 타임"; a preset
                // without a space would set the emoji and clear the message.
                pair.forEach { preset ->
                    FilterChip(
                        selected = false,
                        onClick = {
                            // 첫 공백 앞은 이모지, 나머지는 메시지
                            val parts = preset.split(" ", limit = 2)
                            customEmoji.value = parts[0]
                            statusMessage.value = parts.getOrNull(1) ?: ""
                        },
                        label = { Text(preset, style = MaterialTheme.typography.bodySmall) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // A lone chip in a final row gets a weighted spacer beside it, so it keeps half
                // the width instead of stretching.
                if (pair.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}
