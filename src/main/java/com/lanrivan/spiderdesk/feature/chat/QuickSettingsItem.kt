/*
 * Passes four settings callbacks and the current user's role to the quick settings section as one
 * lazy list item.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class QuickSettingsItem(private val onParticipantManagement: () -> Unit, private val onPermissionSettings: () -> Unit, private val onNotificationSettings: () -> Unit, private val onMediaSettings: () -> Unit, private val currentUserRole: MutableState<ParticipantRole>) {

  @Composable
  operator fun LazyItemScope.invoke() {
    QuickSettingsSection(
      onParticipantManagement = onParticipantManagement,
      onPermissionSettings = onPermissionSettings,
      onNotificationSettings = onNotificationSettings,
      onMediaSettings = onMediaSettings,
      currentUserRole = currentUserRole.value)
  }
}
