package com.lanrivan.spiderdesk.feature.file

/**
 * 文件预览信息
 */
data class FilePreview(
    val fileId: String,
    val fileName: String,
    val fileSize: String,
    val extension: String,
    val fileType: FileType,
    val icon: String,
    val canPreview: Boolean,
    val thumbnailUrl: String? = null
)
