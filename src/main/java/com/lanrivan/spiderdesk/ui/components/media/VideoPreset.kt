/*
 * Declares three video presets that carry no values of their own.
 */
package com.lanrivan.spiderdesk.ui.components.media

enum class VideoPreset {
    LOW_BANDWIDTH,
    MOBILE,
    DESKTOP,
}
