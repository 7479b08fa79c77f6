/*
 * Binds one user to a follow callback, so a no-argument click handler calls it with that user's
 * userId.
 */
package com.lanrivan.spiderdesk.feature.me

import com.lanrivan.spiderdesk.data.model.SocialUserInfo

class SocialUserFollowAction(
    private val onFollowClick: (String) -> Unit,
    private val user: SocialUserInfo
) : () -> Unit {
    override fun invoke() {
        onFollowClick(user.userId)
    }
}
