/*
 * Groups page size, memory limit and scroll thresholds as compile-time constants.
 */
package com.lanrivan.spiderdesk.feature.chat

object PaginationConfig {
    const val DEFAULT_PAGE_SIZE = 20
    const val MEMORY_LIMIT = 200
    const val PRELOAD_THRESHOLD = 5
    const val AUTO_SCROLL_THRESHOLD = 3
}
