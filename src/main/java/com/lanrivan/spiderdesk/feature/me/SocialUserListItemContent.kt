/*
 * Composes one row of a lazy user list. It takes the user at index, wraps that user in click and
 * follow handlers carrying its userId, and passes them on with the display flags.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.data.model.SocialUserInfo

class SocialUserListItemContent(
    private val items: List<SocialUserInfo>,
    private val onFollowClick: ((String) -> Unit)?,
    private val showVisitInfo: Boolean,
    private val showFollowInfo: Boolean,
    private val onUserClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(lazyScope: LazyItemScope, index: Int) {
        // The same index reads items three times, so the list must not change between these reads
        // for one row.
        val localIndex = index
        SocialUserItem(
            user = items[localIndex],
            onClick = SocialUserItemClick(onUserClick, items[localIndex]),
            showVisitInfo = showVisitInfo,
            showFollowInfo = showFollowInfo,
            onFollowClick = onFollowClick?.let {
                 SocialUserFollowAction(
                    it,
                    items[localIndex]
                )
            }
        )
    }
}
