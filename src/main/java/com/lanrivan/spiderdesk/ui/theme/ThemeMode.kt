package com.lanrivan.spiderdesk.ui.theme

/**
 * The three theme choices; ThemeManager saves them by ordinal, so their order matters.
 */
enum class ThemeMode {
    LIGHT, DARK, SYSTEM
}
