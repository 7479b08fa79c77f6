/*
 * Choices for message search: all messages, or only text, images or files.
 */
package com.lanrivan.spiderdesk.data

enum class MessageSearchFilter {
    ALL,
    TEXT,
    IMAGES,
    FILES
}
