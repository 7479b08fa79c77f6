/*
 * A content-type function that returns null for every item, whatever it is given.
 */
package com.lanrivan.spiderdesk.feature.me

object SocialUserListNoContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
