package com.lanrivan.spiderdesk.feature.file

/**
 * 传输状态
 */
enum class TransferStatus {
    /**
     * Used as FileTransferProgress.status, alongside progress and byte counts.
     */
    IN_PROGRESS, COMPLETED, FAILED, CANCELLED
}
