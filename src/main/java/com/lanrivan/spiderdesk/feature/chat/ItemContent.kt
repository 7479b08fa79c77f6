/*
 * Renders the lazy-list row at an index as a user item, marked selected when its id is in the
 * shared set.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ItemContent(
    private val items: List<Any?>,
    private val selectedUsers: MutableState<Set<String>>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val user = items[index] as UserInfo
        InstagramStyleUserItem(
            user,
            user.id in selectedUsers.value,
            remember(user) { UserSelectionToggle(user, selectedUsers) }
        )
    }
}
