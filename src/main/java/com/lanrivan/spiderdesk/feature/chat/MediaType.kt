/*
 * Lists the four kinds of media that chat content can be tagged as.
 */
package com.lanrivan.spiderdesk.feature.chat

enum class MediaType {
    IMAGE, VIDEO, AUDIO, DOCUMENT
}
