/*
 * Enumerates nine kinds a chat message can be tagged as.
 */
package com.lanrivan.spiderdesk.feature.chat

enum class MessageType {
    TEXT,
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    LOCATION,
    MIXED,
    REPLY,
    SYSTEM
}
