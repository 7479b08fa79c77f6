/*
 * Builds random identifier strings: addresses draw from one shared SecureRandom, and transaction
 * IDs come from a random UUID.
 */
package com.lanrivan.spiderdesk.data

import java.security.SecureRandom
import java.util.UUID

object WalletAddressGenerator {
    private val secureRandom = SecureRandom()

    fun generateAddress(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val prefix = "Spider"
        // The result is always 30 characters: the 6-letter prefix plus 24 alphanumerics.
        return prefix + (1..24)
            .map { chars[secureRandom.nextInt(chars.length)] }
            .joinToString("")
    }

    fun generateTransactionId(): String {
        // "TX" is followed by 16 uppercase hex digits.
        return "TX" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).uppercase()
    }
}
