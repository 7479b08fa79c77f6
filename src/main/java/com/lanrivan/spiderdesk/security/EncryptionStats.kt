package com.lanrivan.spiderdesk.security

/**
 * Statistics about message encryption status
 */
data class EncryptionStats(
    val totalMessages: Int,
    val encryptedMessages: Int,
    val encryptionRate: Double,
    val keyVersion: Int,
    val lastEncryptionTime: Long
)
