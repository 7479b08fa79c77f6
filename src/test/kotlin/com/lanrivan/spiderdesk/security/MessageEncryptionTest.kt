package com.lanrivan.spiderdesk.security

import com.lanrivan.spiderdesk.AppRunner
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class MessageEncryptionTest {
    private val encryption = MessageEncryption(ApplicationProvider.getApplicationContext())

    @Test
    fun chatMessageOpensOnlyWithTheRecipientsKey() {
        encryption.generateKeyPair("alice").getOrThrow()
        val bobKey = encryption.generateKeyPair("bob").getOrThrow()
        // the public key travels as text, the way it is stored in user_keys
        val published = encryption.decodePublicKey(encryption.encodePublicKey(bobKey)).getOrThrow()

        val sealed = encryption.encryptMessage("안녕 Bob", published).getOrThrow()

        assertEquals("안녕 Bob", encryption.decryptMessage(sealed, "bob").getOrThrow())
        assertTrue(encryption.decryptMessage(sealed, "alice").isFailure)
    }

    @Test
    fun privateKeyBackupOpensOnlyWithThePin() {
        encryption.generateKeyPair("carol")
        val plain = encryption.encodePrivateKey(encryption.getPrivateKey("carol"))

        val backup = KeyEncryptionHelper.encryptPrivateKey(plain, "123456")

        assertEquals(plain, KeyEncryptionHelper.decryptPrivateKey(backup, "123456"))
        assertFalse(KeyEncryptionHelper.verifyPin(backup, "654321"))
    }
}
