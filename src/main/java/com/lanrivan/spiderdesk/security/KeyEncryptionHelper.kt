package com.lanrivan.spiderdesk.security

import android.util.Base64
import android.util.Log
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * Helper class for encrypting and decrypting private keys using AES-256-GCM
 * with a PIN-derived key (PBKDF2).
 *
 * Security model:
 * - The PIN must be at least 4 characters long.
 * - PIN is run through PBKDF2-HMAC-SHA256 with a random 32-byte salt to derive
 *   a 256-bit AES key (310 000 iterations).
 * - The private key is encrypted with AES-256-GCM using that derived key.
 * - The encrypted blob, salt and IV are returned Base64-encoded.
 */
object KeyEncryptionHelper {

    private const val TAG = "KeyEncryptionHelper"
    private const val AES_ALGORITHM = "AES/GCM/NoPadding"
    private const val PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256"
    /**
     * The iteration count is not stored with the blob, so changing it makes every previously
     * encrypted key fail to decrypt.
     */
    private const val PBKDF2_ITERATIONS = 310_000
    private const val PBKDF2_KEY_LENGTH = 256
    /**
     * A fresh IV is drawn per call; with GCM, an IV must never be reused under the same key.
     */
    private const val GCM_IV_LENGTH = 12       // 96-bit IV for AES-GCM
    private const val GCM_TAG_LENGTH = 128     // 128-bit auth tag
    private const val SALT_LENGTH = 32         // 256-bit salt

    /**
     * Encrypted key data.
     */
    data class EncryptedKeyData(
        val encryptedPrivateKey: String,  // Base64: ciphertext + GCM tag
        val salt: String,                 // Base64: 32-byte PBKDF2 salt
        val iv: String                    // Base64: 12-byte AES-GCM IV
    )

    /**
     * Encrypt a private key with a user-supplied PIN.
     */
    fun encryptPrivateKey(plainPrivateKey: String, pin: String): EncryptedKeyData {
        /**
         * Only length is checked, so any four characters pass, not just digits.
         */
        require(pin.length >= 4) { "PIN must be at least 4 digits" }
        require(plainPrivateKey.isNotEmpty()) { "Private key cannot be empty" }

        // 1. Generate random salt
        val salt = ByteArray(SALT_LENGTH).also { SecureRandom().nextBytes(it) }

        // 2. Derive AES-256 key from PIN using PBKDF2
        val derivedKey = deriveKey(pin, salt)

        // 3. Generate random IV
        val iv = ByteArray(GCM_IV_LENGTH).also { SecureRandom().nextBytes(it) }

        // 4. Encrypt
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, derivedKey, GCMParameterSpec(GCM_TAG_LENGTH, iv))
        /**
         * GCM appends the 16-byte tag, so the output is plaintext bytes + 16; a 32-byte key gives
         * 48.
         */
        val ciphertext = cipher.doFinal(plainPrivateKey.toByteArray(Charsets.UTF_8))

        Log.d(TAG, "\u2705 Private key encrypted with PIN (salt=${SALT_LENGTH}B, iv=${GCM_IV_LENGTH}B, cipher=${ciphertext.size}B)")

        /**
         * NO_WRAP keeps each field on one line, and decoding must use the same flags.
         */
        return EncryptedKeyData(
            encryptedPrivateKey = Base64.encodeToString(ciphertext, Base64.NO_WRAP),
            salt = Base64.encodeToString(salt, Base64.NO_WRAP),
            iv = Base64.encodeToString(iv, Base64.NO_WRAP)
        )
    }

    /**
     * Decrypt a private key that was encrypted with [encryptPrivateKey].
     */
    fun decryptPrivateKey(encryptedData: EncryptedKeyData, pin: String): String {
        require(pin.length >= 4) { "PIN must be at least 4 digits" }

        val salt = Base64.decode(encryptedData.salt, Base64.NO_WRAP)
        val iv = Base64.decode(encryptedData.iv, Base64.NO_WRAP)
        val ciphertext = Base64.decode(encryptedData.encryptedPrivateKey, Base64.NO_WRAP)

        // 1. Re-derive AES key from PIN + stored salt
        val derivedKey = deriveKey(pin, salt)

        // 2. Decrypt (GCM auth tag is verified automatically)
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, derivedKey, GCMParameterSpec(GCM_TAG_LENGTH, iv))
        // Throws AEADBadTagException on a wrong PIN or an altered salt, IV or ciphertext, and
        // nothing partial is returned.
        val plaintext = cipher.doFinal(ciphertext)

        Log.d(TAG, "\u2705 Private key decrypted with PIN")
        return String(plaintext, Charsets.UTF_8)
    }

    /**
     * Verify a PIN by attempting to decrypt.  Returns true if the PIN is correct.
     * Does NOT expose the private key on failure.
     */
    fun verifyPin(encryptedData: EncryptedKeyData, pin: String): Boolean {
        // Each call pays the full 310,000-iteration derivation. Any exception, including bad
        // Base64 or a short PIN, yields false.
        return try {
            decryptPrivateKey(encryptedData, pin)
            true
        } catch (e: Exception) {
            Log.w(TAG, "PIN verification failed: ${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * Derive an AES-256 key from a PIN using PBKDF2-HMAC-SHA256.
     */
    private fun deriveKey(pin: String, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(pin.toCharArray(), salt, PBKDF2_ITERATIONS, PBKDF2_KEY_LENGTH)
        val factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM)
        // 256 bits gives 32 key bytes, which selects AES-256.
        val secretBytes = factory.generateSecret(spec).encoded
        spec.clearPassword()   // Zero out the PIN characters in memory
        return SecretKeySpec(secretBytes, "AES")
    }
}
