/*
 * The two kinds a validated media file can be classified as.
 */
package com.lanrivan.spiderdesk.media.utils

enum class MediaType {
    IMAGE,
    VIDEO
}
