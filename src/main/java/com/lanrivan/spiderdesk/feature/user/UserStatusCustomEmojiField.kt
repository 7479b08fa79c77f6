/*
 * Shows a narrow single-line field that edits a caller-owned emoji state, accepting only values of
 * at most two characters.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 사용자 상태 다이얼로그의 이모지 입력 필드. 입력은 최대 2자까지만 받는다. */
@Composable
fun UserStatusCustomEmojiField(customEmoji: MutableState<String>) {
    // Longer edits are ignored and the old value stays; length counts UTF-16 units, so one
    // surrogate-pair emoji already fills both.
    OutlinedTextField(
        value = customEmoji.value,
        onValueChange = { if (it.length <= 2) customEmoji.value = it },
        modifier = Modifier.width(56.dp),
        textStyle = MaterialTheme.typography.titleMedium,
        placeholder = { Text("😀") },
        singleLine = true,
    )
}
