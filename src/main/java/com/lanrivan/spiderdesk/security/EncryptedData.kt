/*
 * Holds an encrypted payload string together with the IV string used for it.
 */
package com.lanrivan.spiderdesk.security

data class EncryptedData(
    val encryptedData: String,
    val iv: String
)
