package com.lanrivan.spiderdesk.data

import com.lanrivan.spiderdesk.feature.chat.ChatPreview

/**
 * ChatPreview 객체를 sortOrder 기준으로 내림차순 정렬하는 Comparator.
 */
class SortOrderDescendingComparator : Comparator<ChatPreview> {
    override fun compare(o1: ChatPreview, o2: ChatPreview): Int {
        // Swapped arguments put the highest sortOrder first, for example 5, 3, 1.
        return compareValues(o2.sortOrder, o1.sortOrder)
    }
}
