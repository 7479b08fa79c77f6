/*
 * Kind of a media item, with UNKNOWN for anything not otherwise classified.
 */
package com.lanrivan.spiderdesk.media

enum class MediaType {
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    UNKNOWN
}
