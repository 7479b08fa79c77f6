package com.lanrivan.spiderdesk.feature.file

/**
 * 缓存文件信息
 */
data class CachedFileInfo(
    val fileId: String,
    val fileName: String,
    val localPath: String,
    val fileSize: Long,
    val lastAccessed: Long
)
