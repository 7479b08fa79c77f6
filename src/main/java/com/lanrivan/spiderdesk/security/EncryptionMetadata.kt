package com.lanrivan.spiderdesk.security

/**
 * Metadata about the encryption used for a message
 */
internal data class EncryptionMetadata(
    val encryptedAESKey: String,
    val iv: String,
    val timestamp: Long
)
