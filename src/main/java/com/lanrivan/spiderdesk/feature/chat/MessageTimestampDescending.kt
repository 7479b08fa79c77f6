/*
 * Orders chat messages newest first by comparing timestamps with the arguments swapped.
 */
package com.lanrivan.spiderdesk.feature.chat

import kotlin.comparisons.compareValues

internal class MessageTimestampDescending : Comparator<ChatMessage> {
    override fun compare(a: ChatMessage, b: ChatMessage): Int = compareValues(b.timestamp, a.timestamp)
}
