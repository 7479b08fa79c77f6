package com.lanrivan.spiderdesk.feature.log

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardDoubleArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * 로그 화면의 Composable 컴포넌트
 */

/**
 * 타이틀 Composable
 */
internal val logScreenTitle: @Composable () -> Unit = {
    Text(
        text = "Real-time Logs",
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * 뒤로가기 아이콘 Composable
 */
internal val logScreenBackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
}

/**
 * 최하단으로 스크롤 아이콘 Composable
 */
internal val logScreenScrollToBottomIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.KeyboardDoubleArrowDown,
        contentDescription = "Scroll to Bottom",
    )
}
