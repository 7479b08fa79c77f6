/*
 * Adapts a per-participant content-type function into an index-based lookup over a fixed
 * participant list.
 */
package com.lanrivan.spiderdesk.feature.chat

class ParticipantContentType(
    private val contentType: (ChatParticipant) -> Any?,
    private val items: List<ChatParticipant>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
