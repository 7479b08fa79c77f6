package com.lanrivan.spiderdesk.feature.chat

import kotlinx.coroutines.CoroutineScope

// 아무 작업도 하지 않는 코루틴 블록
private class PermissionSettingsNoopAction {
    /**
     * The empty body returns immediately without using the given scope.
     */
    suspend operator fun invoke(p1: CoroutineScope) { }
}
