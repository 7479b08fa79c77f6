package com.lanrivan.spiderdesk.feature.backup

/**
 * 备份文件信息
 */
data class BackupInfo(
    val id: String,                    // 备份ID
    val userId: String,                // 用户标识
    val fileName: String,              // 文件名
    val filePath: String,              // 文件路径
    val fileSize: Long,                // 文件大小
    val createdTime: Long,             // 创建时间
    val chatCount: Int,                // 对话数量
    val messageCount: Int,             // 消息数量
    val version: String                // 备份版本
)
