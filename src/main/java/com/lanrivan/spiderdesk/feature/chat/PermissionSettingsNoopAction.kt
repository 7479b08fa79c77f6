package com.lanrivan.spiderdesk.feature.chat

import kotlinx.coroutines.CoroutineScope

// 아무 작업도 하지 않는 코루틴 블록
private class PermissionSettingsNoopAction : suspend CoroutineScope.() -> Unit {
    /**
     * The empty body returns immediately without using the given scope.
     */
    override suspend fun invoke(p1: CoroutineScope) { }
}
