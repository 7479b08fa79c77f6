package com.lanrivan.spiderdesk.feature.file

/**
 * 文件传输进度
 */
data class FileTransferProgress(
    val fileId: String,
    val fileName: String,
    val progress: Float,
    val status: TransferStatus,
    val totalBytes: Long = 0,
    val transferredBytes: Long = 0,
    val error: String? = null
)
