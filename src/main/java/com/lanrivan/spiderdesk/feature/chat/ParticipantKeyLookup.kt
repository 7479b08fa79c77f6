/*
 * Turns a per-participant key function into a lookup by list index.
 */
package com.lanrivan.spiderdesk.feature.chat

class ParticipantKeyLookup(private val key: (ChatParticipant) -> Any, private val items: List<ChatParticipant>) : (Int) -> Any {
  public override fun invoke(index: Int): Any = key(items[index])
}
