/*
 * Binds one user to a click callback, so a no-argument handler calls it with that user's userId.
 */
package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.model.SocialUserInfo

class SocialUserItemClick(
    private val onUserClick: (String) -> Unit,
    private val user: SocialUserInfo
) : () -> Unit {
    override fun invoke() {
        onUserClick(user.userId)
    }
}
