/*
 * Key function that yields null for every participant, ignoring its argument.
 */
package com.lanrivan.spiderdesk.feature.chat

object ParticipantNullKey : (ChatParticipant) -> Any? {
    override fun invoke(item: ChatParticipant): Any? = null
}
