/*
 * Lists the three live view tabs, each with its display label.
 */
package com.lanrivan.spiderdesk.feature.liveview

enum class LiveTab(val label: String) {
    ALL("All"),
    GROUP("Group"),
    SHARED("Shared")
}
