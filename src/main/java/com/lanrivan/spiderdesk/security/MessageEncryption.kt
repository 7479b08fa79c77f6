/*
 * Provides hybrid RSA/AES encryption for one-to-one messages and AES-only encryption for group
 * messages, with every key and ciphertext passed around as Base64 text. generateKeyPair stores a
 * user's RSA key pair in the "encryption_keys" preferences under "public_key_<userId>" and
 * "private_key_<userId>", and getPrivateKey later reads the private key back. encryptMessage
 * creates a fresh AES key for each message, encrypts the text with AES-GCM and wraps that key with
 * the recipient's RSA public key. decryptMessage reverses these steps, so it only succeeds after
 * generateKeyPair has stored a private key for that userId on this device. Group messages skip RSA
 * and use a shared AES key string that the caller supplies.
 */
package com.lanrivan.spiderdesk.security

import android.content.Context
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * 종단간 암호화를 위한 메시지 암호화/복호화 관리
 * RSA와 AES를 조합하여 메시지 암호화 구현
 */
class MessageEncryption(private val context: Context) {
    
    companion object {
        private const val TAG = "MessageEncryption"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALIAS_PREFIX = "todaytalk_key_"
        private const val RSA_KEY_SIZE = 2048
        private const val AES_KEY_SIZE = 256
        private const val GCM_IV_LENGTH = 12
        /**
         * Counted in bytes; decryptWithAES multiplies it by 8 because GCMParameterSpec takes the
         * tag length in bits (16 * 8 = 128).
         */
        private const val GCM_TAG_LENGTH = 16
        private const val RSA_ALGORITHM = "RSA/ECB/PKCS1Padding"
        private const val AES_ALGORITHM = "AES/GCM/NoPadding"
    }
    
    /**
     * load(null) must run before an AndroidKeyStore instance can be queried. Being lazy, the store
     * is only opened on first use, which in this class happens only in deleteKeyPair.
     */
    private val keyStore: KeyStore by lazy {
        KeyStore.getInstance(ANDROID_KEYSTORE).apply {
            load(null)
        }
    }
    
    /**
     * 사용자별 표준 RSA 키 페어 생성
     * AndroidKeyStore 대신 표준 RSA 사용
     */
    fun generateKeyPair(userId: String): Result<PublicKey> {
        return try {
            Log.d(TAG, "표준 RSA 키 페어 생성 시작: $userId")
            
            val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
            keyPairGenerator.initialize(RSA_KEY_SIZE)
            
            val keyPair = keyPairGenerator.generateKeyPair()
            
            // 키를 Base64로 인코딩하여 SharedPreferences에 저장
            val prefs = context.getSharedPreferences("encryption_keys", Context.MODE_PRIVATE)
            // Base64.DEFAULT inserts line breaks and a trailing newline. A 2048-bit X.509 public
            // key of roughly 294 bytes becomes about 392 characters over several lines, and the
            // DEFAULT decoders in this class accept that layout.
            val publicKeyEncoded = Base64.encodeToString(keyPair.public.encoded, Base64.DEFAULT)
            val privateKeyEncoded = Base64.encodeToString(keyPair.private.encoded, Base64.DEFAULT)
            
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getPrivateKey call right after this one in the same process already
            // sees the new key.
            prefs.edit()
                .putString("public_key_$userId", publicKeyEncoded)
                .putString("private_key_$userId", privateKeyEncoded)
                .apply()
            
            Log.d(TAG, "표준 RSA 키 페어 생성 완료: $userId")
            // Only the public key is returned; the private key can be reached afterwards only
            // through the stored preference.
            Result.success(keyPair.public)
        } catch (e: Exception) {
            Log.e(TAG, "키 페어 생성 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 공개키를 Base64 문자열로 인코딩
     */
    fun encodePublicKey(publicKey: PublicKey): String {
        return Base64.encodeToString(publicKey.encoded, Base64.DEFAULT)
    }
    
    /**
     * 개인키를 Base64 문자열로 인코딩
     */
    fun encodePrivateKey(privateKey: PrivateKey): String {
        return try {
            Base64.encodeToString(privateKey.encoded, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.e(TAG, "개인키 인코딩 실패", e)
            // Only the original message is copied into the new exception; the original exception
            // is not attached as its cause.
            throw IllegalStateException("Private key encoding failed: ${e.message}")
        }
    }
    
    /**
     * 사용자의 개인키를 SharedPreferences에서 가져오기
     */
    fun getPrivateKey(userId: String): PrivateKey {
        // The IllegalStateException thrown for a missing key is caught by the catch below and
        // wrapped again. Callers therefore always receive an IllegalStateException whose message
        // begins "Failed to get private key" and includes the inner message.
        return try {
            val prefs = context.getSharedPreferences("encryption_keys", Context.MODE_PRIVATE)
            val privateKeyEncoded = prefs.getString("private_key_$userId", null)
            
            if (privateKeyEncoded != null) {
                val privateKeyBytes = Base64.decode(privateKeyEncoded, Base64.DEFAULT)
                val keyFactory = KeyFactory.getInstance("RSA")
                // The stored bytes are expected to be PKCS#8, which is the format of
                // keyPair.private.encoded in generateKeyPair.
                val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
                val privateKey = keyFactory.generatePrivate(keySpec)
                Log.d(TAG, "✅ 개인키 로드 완료: $userId")
                privateKey
            } else {
                Log.w(TAG, "⚠️ 개인키가 로컬에 없음: $userId")
                Log.w(TAG, "💡 해결방법:")
                Log.w(TAG, "1. EncryptionManager.initializeUserEncryption() 호출")
                Log.w(TAG, "2. EncryptionManager.restorePrivateKey() 호출") 
                Log.w(TAG, "3. EncryptionManager.forceGenerateUserKey() 호출")
                throw IllegalStateException(
                    "Private key not found for user: $userId. " +
                    "키 초기화 또는 복원이 필요합니다."
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ 개인키 가져오기 실패: $userId", e)
            throw IllegalStateException("Failed to get private key for user: $userId. 원인: ${e.message}")
        }
    }
    
    /**
     * 개인키 복원 (현재는 로그만 남김)
     * @param userId 사용자 ID
     * @param encodedKey 복원할 키 (현재는 사용하지 않음)
     * @return 성공 시 Unit, 실패 시 예외를 담은 Result
     */
    fun restorePrivateKey(userId: String, encodedKey: String): Result<Unit> {
        return try {
            Log.d(TAG, "개인키 복원 완료 (메모리): $userId")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "개인키 복원 실패", e)
            Result.failure(e)
        }
    }

    /**
     * Base64 문자열을 공개키로 디코딩
     */
    fun decodePublicKey(encodedKey: String): Result<PublicKey> {
        return try {
            val keyBytes = Base64.decode(encodedKey, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            // Expects X.509 SubjectPublicKeyInfo bytes, the format produced by encodePublicKey and
            // by the stored public key.
            val keySpec = X509EncodedKeySpec(keyBytes)
            val publicKey = keyFactory.generatePublic(keySpec)
            Result.success(publicKey)
        } catch (e: Exception) {
            Log.e(TAG, "공개키 디코딩 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 메시지 암호화
     * 1. AES 키 생성
     * 2. 메시지를 AES로 암호화
     * 3. AES 키를 RSA로 암호화
     */
    fun encryptMessage(
        message: String,
        recipientPublicKey: PublicKey
    ): Result<EncryptedMessage> {
        return try {
            // 1. 임시 AES 키 생성
            val aesKey = generateAESKey()
            
            // 2. 메시지를 AES로 암호화
            val encryptedContent = encryptWithAES(message, aesKey)
            
            // 3. AES 키를 수신자의 공개키로 암호화
            val encryptedAESKey = encryptWithRSA(aesKey.encoded, recipientPublicKey)
            
            val encryptedMessage = EncryptedMessage(
                encryptedContent = encryptedContent.encryptedData,
                encryptedAESKey = encryptedAESKey,
                iv = encryptedContent.iv,
                timestamp = System.currentTimeMillis()
            )
            
            Log.d(TAG, "메시지 암호화 완료")
            Result.success(encryptedMessage)
        } catch (e: Exception) {
            Log.e(TAG, "메시지 암호화 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 메시지 복호화
     * 표준 RSA 개인키 사용
     */
    fun decryptMessage(
        encryptedMessage: EncryptedMessage,
        userId: String
    ): Result<String> {
        return try {
            Log.d(TAG, "🔓 복호화 시작 - 사용자: $userId")
            Log.d(TAG, "🔍 암호화된 AES키: ${encryptedMessage.encryptedAESKey.take(50)}...")
            Log.d(TAG, "🔍 IV: ${encryptedMessage.iv.take(20)}...")
            Log.d(TAG, "🔍 암호화된 내용: ${encryptedMessage.encryptedContent.take(50)}...")
            
            // 1. 로컬에 저장된 개인키 로드
            val privateKey = getPrivateKey(userId)
            Log.d(TAG, "✅ 개인키 로드 완료")
            
            // 2. AES 키를 RSA로 복호화
            val aesKeyBytes = decryptWithRSA(encryptedMessage.encryptedAESKey, privateKey)
            // The RSA output holds the raw key bytes, which are 32 bytes for keys made by
            // encryptMessage; SecretKeySpec wraps them without generating anything.
            val aesKey = SecretKeySpec(aesKeyBytes, "AES")
            Log.d(TAG, "✅ AES키 복호화 완료")
            
            // 3. AES로 메시지 복호화
            val encryptedData = EncryptedData(
                encryptedData = encryptedMessage.encryptedContent,
                iv = encryptedMessage.iv
            )
            
            // GCM checks the authentication tag in doFinal. A wrong key, a wrong IV or altered
            // content throws there and ends up as Result.failure instead of returning garbled
            // text.
            val decryptedMessage = decryptWithAES(encryptedData, aesKey)
            
            Log.d(TAG, "✅ 메시지 복호화 완료: ${decryptedMessage.length}")
            Result.success(decryptedMessage)
        } catch (e: Exception) {
            val errorMsg = "❌ 메시지 복호화 실패 - 사용자: $userId"
            Log.e(TAG, errorMsg, e)
            Log.e(TAG, "❌ 실패한 AES키: ${encryptedMessage.encryptedAESKey.take(50)}...")
            Log.e(TAG, "❌ 실패한 IV: ${encryptedMessage.iv.take(20)}...")
            Result.failure(e)
        }
    }
    
    /**
     * AES 키 생성
     */
    private fun generateAESKey(): SecretKey {
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(AES_KEY_SIZE)
        return keyGenerator.generateKey()
    }
    
    /**
     * AES로 데이터 암호화
     */
    private fun encryptWithAES(message: String, aesKey: SecretKey): EncryptedData {
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        // No parameters are passed, so the cipher generates a random IV itself. It must be read
        // from cipher.iv after init, because decryption needs it and it cannot be rebuilt. Each
        // call gets a new IV, even when the same group key is reused.
        cipher.init(Cipher.ENCRYPT_MODE, aesKey)
        
        val iv = cipher.iv
        // GCM appends the tag to the ciphertext; a 2-byte message such as "hi" yields 2 + 16 = 18
        // bytes.
        val encryptedBytes = cipher.doFinal(message.toByteArray(Charsets.UTF_8))
        
        return EncryptedData(
            encryptedData = Base64.encodeToString(encryptedBytes, Base64.DEFAULT),
            iv = Base64.encodeToString(iv, Base64.DEFAULT)
        )
    }
    
    /**
     * AES로 데이터 복호화
     */
    private fun decryptWithAES(encryptedData: EncryptedData, aesKey: SecretKey): String {
        val cipher = Cipher.getInstance(AES_ALGORITHM)
        val iv = Base64.decode(encryptedData.iv, Base64.DEFAULT)
        // The IV comes from the message itself. The tag length is fixed at 128 bits, so the
        // sender's tag must be that long.
        val spec = GCMParameterSpec(GCM_TAG_LENGTH * 8, iv)
        cipher.init(Cipher.DECRYPT_MODE, aesKey, spec)
        
        val encryptedBytes = Base64.decode(encryptedData.encryptedData, Base64.DEFAULT)
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        
        return String(decryptedBytes, Charsets.UTF_8)
    }
    
    /**
     * RSA로 데이터 암호화
     */
    private fun encryptWithRSA(data: ByteArray, publicKey: PublicKey): String {
        val cipher = Cipher.getInstance(RSA_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        
        val encryptedBytes = cipher.doFinal(data)
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }
    
    /**
     * RSA로 데이터 복호화
     */
    private fun decryptWithRSA(encryptedData: String, privateKey: PrivateKey): ByteArray {
        return try {
            Log.d(TAG, "🔓 RSA 복호화 시작 - 데이터 길이: ${encryptedData.length}")
            
            val cipher = Cipher.getInstance(RSA_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            
            Log.d(TAG, "🔧 Base64 디코딩 시도")
            // Only Base64 format errors are caught here. Details are logged and the same exception
            // is rethrown, so the outer catch logs it a second time.
            val encryptedBytes = try {
                Base64.decode(encryptedData, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "❌ Base64 디코딩 실패 - 잘못된 형식")
                Log.e(TAG, "❌ 원본 데이터: '$encryptedData'")
                Log.e(TAG, "❌ 데이터 길이: ${encryptedData.length}")
                Log.e(TAG, "❌ 첫 50자: '${encryptedData.take(50)}'")
                Log.e(TAG, "❌ 마지막 50자: '${encryptedData.takeLast(50)}'")
                Log.e(TAG, "❌ Base64 형식 검증: ${encryptedData.matches(Regex("^[A-Za-z0-9+/]*={0,2}$"))}")
                throw e
            }
            
            Log.d(TAG, "✅ Base64 디코딩 완료 - 바이트 길이: ${encryptedBytes.size}")
            
            // With a 2048-bit key the input must be 256 bytes. A private key that does not match
            // the public key used by the sender fails the padding check and throws.
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            Log.d(TAG, "✅ RSA 복호화 완료 - 결과 길이: ${decryptedBytes.size}")
            
            decryptedBytes
        } catch (e: Exception) {
            Log.e(TAG, "❌ RSA 복호화 실패", e)
            Log.e(TAG, "❌ 실패한 데이터: '${encryptedData.take(100)}...'")
            throw e
        }
    }
    
    /**
     * 메시지 해시 생성 (무결성 검증용)
     */
    fun generateMessageHash(message: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(message.toByteArray(Charsets.UTF_8))
        // SHA-256 gives 32 bytes, which become 44 Base64 characters followed by the newline that
        // DEFAULT adds.
        return Base64.encodeToString(hashBytes, Base64.DEFAULT)
    }
    
    /**
     * 메시지 해시 검증
     */
    fun verifyMessageHash(message: String, expectedHash: String): Boolean {
        val actualHash = generateMessageHash(message)
        // This is a plain string comparison, so expectedHash must come from generateMessageHash
        // with the same encoding, including the trailing newline; any other Base64 layout of the
        // same digest compares unequal.
        return actualHash == expectedHash
    }
    
    /**
     * 사용자의 키 페어 삭제
     */
    fun deleteKeyPair(userId: String): Result<Unit> {
        return try {
            // The alias is only used to look up a keystore entry; keys created by generateKeyPair
            // exist only in the preferences.
            val alias = "${KEY_ALIAS_PREFIX}$userId"
            context.getSharedPreferences("encryption_keys", Context.MODE_PRIVATE).edit()
                .remove("public_key_$userId")
                .remove("private_key_$userId")
                .apply()
            // A missing alias is not an error, so deleting a user who has no keys still returns
            // success.
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias)
                Log.d(TAG, "키 페어 삭제 완료: $alias")
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "키 페어 삭제 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 그룹 메시지를 위한 대칭키 생성
     */
    fun generateGroupKey(groupId: String): Result<String> {
        return try {
            // The groupId appears only in the log. The returned 32-byte key, about 44 Base64
            // characters, must be stored and shared by the caller, because nothing is saved here.
            val groupKey = generateAESKey()
            val encodedKey = Base64.encodeToString(groupKey.encoded, Base64.DEFAULT)
            Log.d(TAG, "그룹 키 생성 완료: $groupId")
            Result.success(encodedKey)
        } catch (e: Exception) {
            Log.e(TAG, "그룹 키 생성 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 그룹 메시지 암호화
     */
    fun encryptGroupMessage(
        message: String,
        groupKeyString: String
    ): Result<EncryptedData> {
        return try {
            val groupKeyBytes = Base64.decode(groupKeyString, Base64.DEFAULT)
            // SecretKeySpec accepts any non-empty length, but AES cipher init rejects keys other
            // than 16, 24 or 32 bytes. Such a string therefore fails inside encryptWithAES and
            // comes back as Result.failure.
            val groupKey = SecretKeySpec(groupKeyBytes, "AES")
            val encryptedData = encryptWithAES(message, groupKey)
            
            Log.d(TAG, "그룹 메시지 암호화 완료")
            Result.success(encryptedData)
        } catch (e: Exception) {
            Log.e(TAG, "그룹 메시지 암호화 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 그룹 메시지 복호화
     */
    fun decryptGroupMessage(
        encryptedData: EncryptedData,
        groupKeyString: String
    ): Result<String> {
        return try {
            val groupKeyBytes = Base64.decode(groupKeyString, Base64.DEFAULT)
            val groupKey = SecretKeySpec(groupKeyBytes, "AES")
            // Needs the same key string used in encryptGroupMessage, together with the IV and
            // ciphertext pair that call returned.
            val decryptedMessage = decryptWithAES(encryptedData, groupKey)
            
            Log.d(TAG, "그룹 메시지 복호화 완료")
            Result.success(decryptedMessage)
        } catch (e: Exception) {
            Log.e(TAG, "그룹 메시지 복호화 실패", e)
            Result.failure(e)
        }
    }
}
