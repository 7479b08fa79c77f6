/*
 * Flips one user's id in the shared selected set, replacing the set rather than mutating it.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.runtime.MutableState

internal class UserSelectionToggle(
    private val user: UserInfo,
    private val selectedUsers: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        toggle()
    }

    fun toggle() {
        val currentSelected = selectedUsers.value
        // For example, for user a, {a, b} becomes {b}, and {b} becomes {a, b}.
        val newSelected = if (user.id in currentSelected) {
            currentSelected - user.id
        } else {
            currentSelected + user.id
        }
        selectedUsers.value = newSelected
    }
}
