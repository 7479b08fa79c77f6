/*
 * Draws the vertical three-dot overflow glyph, labelled "더보기" so screen readers announce it as a
 * menu trigger.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun MoreOptionsIcon () {
Icon(Icons.Default.MoreVert, contentDescription = "더보기")
}
