package com.lanrivan.spiderdesk.security

/**
 * Enum representing the encryption status of a message
 */
enum class EncryptionStatus {
    ENCRYPTED,      // Message has been encrypted successfully
    DECRYPTED,      // Message was encrypted and successfully decrypted
    /**
     * FAILED covers both directions, so it cannot tell encryption errors from decryption errors.
     */
    FAILED,         // Encryption or decryption failed
    NOT_ENCRYPTED   // Message is not encrypted
}
