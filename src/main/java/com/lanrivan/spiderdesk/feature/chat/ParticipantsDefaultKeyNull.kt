/*
 * A function object that returns null for any argument.
 */
package com.lanrivan.spiderdesk.feature.chat

object ParticipantsDefaultKeyNull : (Any?) -> Nothing? {
  public override fun invoke(index: Any?): Nothing? = null
}
