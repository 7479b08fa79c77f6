package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.runtime.MutableState

/**
 * Clears the refreshing flag after three seconds.
 */
internal suspend fun resetRefreshingAfter3000(isRefreshing: MutableState<Boolean>) {
    // If the coroutine is cancelled during the delay, the flag stays set.
    kotlinx.coroutines.delay(3000)
    isRefreshing.value = false
}
