/*
 * Lists three auto-download modes: always, only on Wi-Fi, or never.
 */
package com.lanrivan.spiderdesk.feature.chat

enum class AutoDownloadSetting {
    ALWAYS,
    WIFI_ONLY,
    NEVER
}
