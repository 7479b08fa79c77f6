/*
 * Five status values a media item can hold, each an enum constant.
 */
package com.lanrivan.spiderdesk.media

enum class MediaStatus {
    PENDING,
    UPLOADED,
    READY,
    FAILED,
    DELETED
}
