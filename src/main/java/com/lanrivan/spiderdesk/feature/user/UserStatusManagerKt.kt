/*
 * Turns UserStatusManager's StateFlows into Compose state, so callers recompose when the own
 * status or the all-users map changes.
 */
@file:JvmName("UserStatusManagerKt")

package com.lanrivan.spiderdesk.feature.user

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

/**
 * Composable helper for user status
 */
@Composable
fun rememberUserStatus(userStatusManager: UserStatusManager): UserStatusData {
    // The flow's current value is used as the initial state, so the first composition needs no
    // wait.
    return userStatusManager.currentUserStatus.collectAsState().value
}

@Composable
fun rememberUserStatuses(userStatusManager: UserStatusManager): Map<String, UserStatusData> {
    return userStatusManager.userStatuses.collectAsState().value
}
