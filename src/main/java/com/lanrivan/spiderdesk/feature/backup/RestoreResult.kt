package com.lanrivan.spiderdesk.feature.backup

/**
 * 恢复结果
 */
data class RestoreResult(
    var newChats: Int = 0,
    var mergedChats: Int = 0,
    var restoredMessages: Int = 0
)
