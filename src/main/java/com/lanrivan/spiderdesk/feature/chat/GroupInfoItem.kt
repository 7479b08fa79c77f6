/*
 * Renders the group info section as one lazy list item. chatState must hold a chat whenever this
 * composes, and a click sets showEditDialog to true.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class GroupInfoItem(private val chatState: MutableState<Chat?>, private val showEditDialog: MutableState<Boolean>) {

  @Composable
  operator fun LazyItemScope.invoke() {
    GroupInfoSection(chatState.value!!) { showEditDialog.value = true }
  }
}
