/*
 * Success check and item list for ProcessingResult; any non-success result yields an empty list.
 */
package com.lanrivan.spiderdesk.media

val ProcessingResult.isSuccess: Boolean get() = this is ProcessingResult.Success

val ProcessingResult.items: List<ProcessedMediaItem>
    get() = when (this) {
        is ProcessingResult.Success -> this.items
        else -> emptyList()
    }
