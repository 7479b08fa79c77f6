/*
 * Adapts a per-participant key function into an index-based key lookup over a fixed list.
 */
package com.lanrivan.spiderdesk.feature.chat

class ParticipantKey(
    private val key: (ChatParticipant) -> Any,
    private val items: List<ChatParticipant>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
