package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.runtime.MutableState

/**
 * Clears the refreshing flag after two seconds.
 */
internal suspend fun resetRefreshingAfter2000Second(isRefreshing: MutableState<Boolean>) {
    // If the coroutine is cancelled during the delay, the flag stays set.
    kotlinx.coroutines.delay(2000)
    isRefreshing.value = false
}
