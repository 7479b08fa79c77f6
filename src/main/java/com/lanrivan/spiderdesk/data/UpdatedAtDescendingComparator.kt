package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.Chat

// Chat 객체를 updatedAt 기준으로 내림차순 정렬
class UpdatedAtDescendingComparator : Comparator<Chat> {
    override fun compare(o1: Chat, o2: Chat): Int {
        // Swapped arguments put the newest chat first; a null updatedAt sorts last.
        return compareValues(o2.updatedAt, o1.updatedAt)
    }
}
