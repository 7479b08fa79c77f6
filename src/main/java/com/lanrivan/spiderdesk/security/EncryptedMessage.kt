/*
 * Carries encrypted content with its encrypted AES key, IV, timestamp and an optional hash that
 * defaults to null.
 */
package com.lanrivan.spiderdesk.security

data class EncryptedMessage(
    val encryptedContent: String,
    val encryptedAESKey: String,
    val iv: String,
    val timestamp: Long,
    val hash: String? = null         // Optional message hash
)
