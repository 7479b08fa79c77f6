package com.lanrivan.spiderdesk.media

/**
 * How processing of one media item ended.
 */
enum class ProcessingStatus {
    SUCCESS,
    ERROR
}
