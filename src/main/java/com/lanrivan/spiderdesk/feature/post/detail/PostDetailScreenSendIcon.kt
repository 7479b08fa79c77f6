/*
 * Draws the comment send icon, tinted to show whether the input holds anything to send. It only
 * displays state and handles no clicks itself.
 */
package com.lanrivan.spiderdesk.feature.post.detail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun PostDetailScreenSendIcon(inputText: MutableState<String>) {
    // Reading inputText.value here makes the icon recompose whenever the text changes. isNotBlank
    // treats whitespace-only text such as "  " as empty, which gives the half-transparent, dimmed
    // tint.
    val tint = if (inputText.value.isNotBlank()) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
    }
    Icon(
        Icons.AutoMirrored.Filled.Send,
        contentDescription = "댓글 등록",
        modifier = Modifier.size(18.dp),
        tint = tint
    )
}
