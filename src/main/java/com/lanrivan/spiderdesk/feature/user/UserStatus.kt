/*
 * Defines the user presence states, each pairing a display label with an ARGB color for showing
 * it.
 */
package com.lanrivan.spiderdesk.feature.user

import androidx.compose.ui.graphics.Color

enum class UserStatus(val displayName: String, val color: Color) {
    ONLINE("온라인", Color(0xFF4CAF50)),
    AWAY("자리 비움", Color(0xFFFFC107)),
    BUSY("방해금지", Color(0xFFF44336)),
    INVISIBLE("숨김", Color(0xFF9E9E9E)),
    OFFLINE("오프라인", Color(0xFF757575));
}
