package com.lanrivan.spiderdesk.feature.backup

/**
 * 备份/恢复进度
 */
data class BackupProgress(
    val message: String,
    val progress: Float,
    val isError: Boolean = false
)
