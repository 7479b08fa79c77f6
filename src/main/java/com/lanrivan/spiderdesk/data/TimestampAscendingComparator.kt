/*
 * Orders chat messages oldest first by comparing their timestamps as epoch milliseconds from
 * toDate().time.
 */
package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.ChatMessage

// ChatMessage 객체를 timestamp 기준으로 오름차순 정렬
class TimestampAscendingComparator : Comparator<ChatMessage> {
    override fun compare(m1: ChatMessage, m2: ChatMessage): Int {
        return compareValues(m1.timestamp.toDate().time, m2.timestamp.toDate().time)
    }
}
