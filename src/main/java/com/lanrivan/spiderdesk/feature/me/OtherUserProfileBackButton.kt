/*
 * Wraps a back-arrow icon button as a callable composable. A click goes straight to the supplied
 * onBack callback, and the content description gives screen readers a label.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 뒤로가기 버튼
 */
internal class OtherUserProfileBackButton(
    private val onBack: () -> Unit
) {

    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "뒤로가기")
            }
        )
    }
}
