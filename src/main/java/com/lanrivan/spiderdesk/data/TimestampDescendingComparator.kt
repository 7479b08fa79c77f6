/*
 * Orders chat messages newest first; swapping the compareValues arguments reverses the millisecond
 * timestamp comparison.
 */
package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.ChatMessage

// ChatMessage 객체를 timestamp 기준으로 내림차순 정렬
class TimestampDescendingComparator : Comparator<ChatMessage> {
    override fun compare(m1: ChatMessage, m2: ChatMessage): Int {
        return compareValues(m2.timestamp.toDate().time, m1.timestamp.toDate().time)
    }
}
