/*
 * Turns a per-participant content-type function into a lookup by list index.
 */
package com.lanrivan.spiderdesk.feature.chat

class ParticipantContentTypeLookup(private val contentType: (ChatParticipant) -> Any?, private val items: List<ChatParticipant>) : (Int) -> Any? {
  public override fun invoke(index: Int): Any? = contentType(items[index])
}
