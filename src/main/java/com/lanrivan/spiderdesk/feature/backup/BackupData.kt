package com.lanrivan.spiderdesk.feature.backup

/**
 * 备份数据结构
 */
data class BackupData(
    val userId: String,
    val backupTime: Long,
    val chats: MutableList<ChatBackup>,
    var totalMessages: Int,
    val version: String
)
