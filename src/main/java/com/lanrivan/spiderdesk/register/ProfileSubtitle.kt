/*
 * Draws a fixed subtitle line in a lazy list item in the given secondary colour. It fills the
 * width so the centre alignment centres the text across the whole row rather than within its own
 * width.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

class ProfileSubtitle(
    private val secondaryTextColor: androidx.compose.ui.graphics.Color,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            "Set up your profile to get started",
            modifier = Modifier.fillMaxWidth(),
            color = secondaryTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
