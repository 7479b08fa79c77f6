/*
 * Shows the auto-mirrored back arrow, which flips in right-to-left layouts, with the label "뒤로가기"
 * read out by screen readers.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun BackIcon () {
Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "뒤로가기")
}
