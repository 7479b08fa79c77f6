/*
 * Lists three post kinds, each with a display name, a one-line description, an outlined Material
 * icon and a two-stop gradient. The colors are ARGB hex literals with full alpha, given in
 * gradient order.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

enum class WriteType(
    val displayName: String,
    val description: String,
    val icon: ImageVector,
    val gradientColors: List<Color>
) {
    STORY("Story", "Share photos with your story", Icons.Outlined.Article,
        listOf(Color(0xFF3B82F6), Color(0xFF60A5FA))),
    VIDEO("Video", "Upload short videos (5-60s)", Icons.Outlined.Videocam,
        listOf(Color(0xFF1E40AF), Color(0xFF3B82F6))),
    MARKET("Market", "Sell or give away items", Icons.Outlined.Store,
        listOf(Color(0xFF6366F1), Color(0xFF818CF8))),
}
