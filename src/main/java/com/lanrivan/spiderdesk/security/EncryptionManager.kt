/*
 * Manages each user's key pair and wraps chat text in public-key encryption. It keeps public keys
 * and the private key in a Firestore "user_keys" document, where the private key is either
 * PIN-wrapped (keyVersion 2) or plain (keyVersion 1). The local private key lives in the
 * "encryption_keys" SharedPreferences file. Setup runs initializeUserEncryption, which either
 * restores from the server document through restorePrivateKey or generates a pair with
 * MessageEncryption and writes the document; migrateKeyToPin later upgrades version 1 documents.
 * Sending resolves public keys through getUserPublicKey and its in-memory cache, and receiving
 * parses the "ENCRYPTED:" or "DUAL:" text back into an EncryptedMessage and decrypts it with the
 * current user's private key.
 */
package com.lanrivan.spiderdesk.security

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import com.lanrivan.spiderdesk.feature.chat.MessageType
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.PublicKey
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

/**
 * There is one instance per Hilt singleton component, so publicKeyCache and the keySetUp mutex are
 * shared by every caller in the app process.
 */
@Singleton
class EncryptionManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "EncryptionManager"
    }

    /**
     * This instance is built here from the application context, not injected. Every key-pair,
     * message and group-key operation in this class goes through it.
     */
    private val messageEncryption = MessageEncryption(context)
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    
    // 공개키 캐시 (사용자별)
    private val publicKeyCache = mutableMapOf<String, PublicKey>()

    // The sign-in listener and an opened chat may both set up a first sign-in's keys: one at a time,
    // so the second finds the first's pair instead of generating another over it.
    private val keySetUp = Mutex()

    /**
     * 1. 사용자 암호화 초기화 및 키 생성
     */
    suspend fun initializeUserEncryption(userId: String, pin: String? = null): Result<Unit> {
        // The early returns inside the block leave the lambda non-locally. withLock is inline and
        // unlocks in a finally block, so every return path and every thrown exception releases the
        // mutex.
        return keySetUp.withLock { try {
            // Firestore에 이미 키가 있는지 먼저 확인
            val existingKeysDoc = firestore.collection("user_keys").document(userId).get().await()

            // If a server document exists, keys were created before, so a new pair is never
            // generated over it. Doing so would replace the public key that other users have
            // already encrypted messages to.
            if (existingKeysDoc.exists()) {
                Log.d(TAG, "✅ Firestore에 사용자 키가 이미 존재함: $userId")

                // 로컬 SharedPreferences에도 있는지 확인
                val sharedPrefs = context.getSharedPreferences("encryption_keys", Context.MODE_PRIVATE)
                // Only the local private key is checked here; whether a local public key is
                // present has no effect on this branch.
                val hasLocalPrivateKey = sharedPrefs.getString("private_key_$userId", null) != null

                if (hasLocalPrivateKey) {
                    Log.d(TAG, "✅ 로컬에도 키가 존재, 초기화 완료: $userId")
                    return Result.success(Unit)
                } else {
                    Log.d(TAG, "⚠️ 로컬에 키 없음, Firestore에서 복원 중: $userId")
                    // 서버에서 개인키 복원
                    val restoreResult = restorePrivateKey(userId, pin)
                    if (restoreResult.isSuccess) {
                        Log.d(TAG, "✅ 키 복원 완료: $userId")
                        return Result.success(Unit)
                    } else {
                        Log.e(TAG, "❌ 키 복원 실패: $userId")
                        return restoreResult
                    }
                }
            }

            // 키가 없을 때만 새로 생성
            val keyGenResult = messageEncryption.generateKeyPair(userId)
            if (keyGenResult.isFailure) {
                // The !! cannot fail here, because isFailure guarantees the Result holds an
                // exception.
                return Result.failure(keyGenResult.exceptionOrNull()!!)
            }

            val publicKey = keyGenResult.getOrThrow()

            // 공개키를 Base64로 인코딩하여 Firestore에 저장
            val publicKeyEncoded = messageEncryption.encodePublicKey(publicKey)
            val privateKey = messageEncryption.getPrivateKey(userId)
            val privateKeyEncoded = messageEncryption.encodePrivateKey(privateKey)

            // An empty PIN counts the same as null, so "" produces a keyVersion 1 document with
            // the private key stored unwrapped.
            if (!pin.isNullOrEmpty()) {
                // PIN이 있으면 개인키를 PIN으로 암호화하여 서버에 저장
                val encryptedData = KeyEncryptionHelper.encryptPrivateKey(privateKeyEncoded, pin)
                // restorePrivateKey and migrateKeyToPin rebuild EncryptedKeyData from exactly
                // these three field names, so renaming any of them breaks restores.
                val userKeys = hashMapOf(
                    "publicKey" to publicKeyEncoded,
                    "encryptedPrivateKey" to encryptedData.encryptedPrivateKey,
                    "keySalt" to encryptedData.salt,
                    "keyIv" to encryptedData.iv,
                    "userId" to userId,
                    "createdAt" to com.google.firebase.Timestamp.now(),
                    "keyVersion" to 2  // v2: PIN 보호 시스템
                )
                // set() replaces the whole document, so no field from an earlier document
                // survives.
                firestore.collection("user_keys").document(userId).set(userKeys).await()
                Log.d(TAG, "🔒 사용자 암호화 초기화 완료 (PIN 보호): $userId")
            } else {
                // PIN 없이 저장 (폴백 — PIN 설정하지 않은 사용자)
                val userKeys = hashMapOf(
                    "publicKey" to publicKeyEncoded,
                    "privateKey" to privateKeyEncoded,
                    "userId" to userId,
                    "createdAt" to com.google.firebase.Timestamp.now(),
                    "keyVersion" to 1
                )
                firestore.collection("user_keys").document(userId).set(userKeys).await()
                Log.w(TAG, "⚠️ 사용자 암호화 초기화 완료 (PIN 미설정 — 평문 저장): $userId")
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "사용자 암호화 초기화 실패: $userId", e)
            Result.failure(e)
        } }
    }

    /**
     * 강제 키 생성 (테스트용)
     */
    suspend fun forceGenerateUserKey(userId: String, pin: String? = null): Result<Unit> {
        // This repeats the generation steps of initializeUserEncryption, but an existing document
        // only causes an early success. No restore happens, so the device can still lack a local
        // private key afterwards. The keySetUp mutex is not taken here.
        return try {
            Log.d(TAG, "🔧 강제 키 생성 시작: $userId")

            // 기존 키 확인
            val existingKeysDoc = firestore.collection("user_keys").document(userId).get().await()

            // This check is what makes the method a no-op for any user who already has a server
            // document, whatever the state of their local keys.
            if (existingKeysDoc.exists()) {
                Log.d(TAG, "✅ 기존 키가 존재함, 건너뜀: $userId")
                return Result.success(Unit)
            }

            Log.d(TAG, "🔧 새로운 키 생성 진행: $userId")
            val keyGenResult = messageEncryption.generateKeyPair(userId)
            if (keyGenResult.isFailure) {
                return Result.failure(keyGenResult.exceptionOrNull()!!)
            }

            val publicKey = keyGenResult.getOrThrow()
            val publicKeyEncoded = messageEncryption.encodePublicKey(publicKey)
            val privateKey = messageEncryption.getPrivateKey(userId)
            val privateKeyEncoded = messageEncryption.encodePrivateKey(privateKey)

            if (!pin.isNullOrEmpty()) {
                val encryptedData = KeyEncryptionHelper.encryptPrivateKey(privateKeyEncoded, pin)
                val userKeys = hashMapOf(
                    "publicKey" to publicKeyEncoded,
                    "encryptedPrivateKey" to encryptedData.encryptedPrivateKey,
                    "keySalt" to encryptedData.salt,
                    "keyIv" to encryptedData.iv,
                    "userId" to userId,
                    "createdAt" to com.google.firebase.Timestamp.now(),
                    "keyVersion" to 2
                )
                firestore.collection("user_keys").document(userId).set(userKeys).await()
                Log.d(TAG, "🔒 강제 키 생성 완료 (PIN 보호): $userId")
            } else {
                // Only the plain (no-PIN) document carries the isTestKey flag. The PIN-protected
                // document is identical to the one initializeUserEncryption writes.
                val userKeys = hashMapOf(
                    "publicKey" to publicKeyEncoded,
                    "privateKey" to privateKeyEncoded,
                    "userId" to userId,
                    "createdAt" to com.google.firebase.Timestamp.now(),
                    "keyVersion" to 1,
                    "isTestKey" to true
                )
                firestore.collection("user_keys").document(userId).set(userKeys).await()
                Log.w(TAG, "⚠️ 강제 키 생성 완료 (PIN 미설정 — 평문): $userId")
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "🔧 강제 키 생성 실패: $userId", e)
            Result.failure(e)
        }
    }

    /**
     * 개인키 복원 (PIN으로 복호화 지원)
     */
    suspend fun restorePrivateKey(userId: String, pin: String? = null): Result<Unit> {
        return try {
            Log.d(TAG, "🔄 Firestore에서 개인키 복원 시도: $userId")

            val userDoc = firestore.collection("user_keys").document(userId).get().await()

            if (!userDoc.exists()) {
                Log.w(TAG, "⚠️ Firestore에 사용자 키 문서 없음: $userId")
                return Result.failure(Exception("User keys not found: $userId"))
            }

            // A document with no keyVersion field is treated as version 1, so it takes the plain
            // privateKey path.
            val keyVersion = userDoc.getLong("keyVersion")?.toInt() ?: 1
            // This if-expression yields the private key as an encoded string. Each return inside
            // the branches ends the whole method with a failure, and nothing is written locally in
            // that case.
            val privateKey = if (keyVersion >= 2) {
                // v2: 암호화된 개인키 — PIN 필요
                if (pin.isNullOrEmpty()) {
                    return Result.failure(Exception("PIN required to restore encrypted private key"))
                }
                val encryptedPrivateKey = userDoc.getString("encryptedPrivateKey")
                    ?: return Result.failure(Exception("암호화된 개인키 데이터가 비어있습니다"))
                val keySalt = userDoc.getString("keySalt")
                    ?: return Result.failure(Exception("Salt 데이터가 비어있습니다"))
                val keyIv = userDoc.getString("keyIv")
                    ?: return Result.failure(Exception("IV 데이터가 비어있습니다"))

                val encryptedData = KeyEncryptionHelper.EncryptedKeyData(
                    encryptedPrivateKey = encryptedPrivateKey,
                    salt = keySalt,
                    iv = keyIv
                )
                // If the helper throws AEADBadTagException, as a failed authenticated decryption
                // does, the first catch below turns it into the incorrect-PIN failure.
                KeyEncryptionHelper.decryptPrivateKey(encryptedData, pin).also {
                    Log.d(TAG, "🔒 PIN으로 개인키 복호화 성공")
                }
            } else {
                // v1: 평문 개인키 (기존 사용자 하위 호환)
                (userDoc.getString("privateKey")
                    ?: return Result.failure(Exception("개인키 데이터가 비어있습니다")))
                    .also { Log.w(TAG, "⚠️ 평문 개인키 복원 (keyVersion 1 — PIN 미설정)") }
            }

            // 로컬 SharedPreferences에 개인키 저장
            val sharedPrefs = context.getSharedPreferences("encryption_keys", Context.MODE_PRIVATE)
            // This key name is the one initializeUserEncryption tests for. apply() updates the
            // in-memory preferences at once and writes to disk in the background.
            sharedPrefs.edit().putString("private_key_$userId", privateKey).apply()

            // 공개키도 함께 저장
            val publicKey = userDoc.getString("publicKey")
            // A missing or empty publicKey field is skipped rather than failing, so the restore
            // still succeeds with only the private key stored locally.
            if (!publicKey.isNullOrEmpty()) {
                sharedPrefs.edit().putString("public_key_$userId", publicKey).apply()
                Log.d(TAG, "✅ 공개키도 함께 복원됨")
            }

            Log.d(TAG, "✅ 개인키 복원 완료: $userId (keyVersion=$keyVersion)")
            Result.success(Unit)
        } catch (e: javax.crypto.AEADBadTagException) {
            Log.e(TAG, "❌ PIN이 올바르지 않습니다: $userId")
            Result.failure(Exception("Incorrect PIN. Please try again."))
        } catch (e: Exception) {
            Log.e(TAG, "❌ 개인키 복원 실패: $userId", e)
            Result.failure(e)
        }
    }

    /**
     * v1 → v2 마이그레이션: 기존 평문 개인키를 PIN으로 암호화하여 업그레이드
     * 이미 v2이면 아무 동작도 하지 않음.
     */
    suspend fun migrateKeyToPin(userId: String, pin: String): Result<Unit> {
        return try {
            Log.d(TAG, "🔄 키 마이그레이션 시작 (v1→v2): $userId")

            val userDoc = firestore.collection("user_keys").document(userId).get().await()
            if (!userDoc.exists()) {
                return Result.failure(Exception("키 문서를 찾을 수 없습니다"))
            }

            // As in restorePrivateKey, a missing keyVersion field counts as 1.
            val keyVersion = userDoc.getLong("keyVersion")?.toInt() ?: 1
            // A document that is already version 2 is left alone, and success is returned even if
            // the given PIN differs from the one used to wrap it.
            if (keyVersion >= 2) {
                Log.d(TAG, "✅ 이미 PIN 보호됨 (keyVersion=$keyVersion)")
                return Result.success(Unit)
            }

            val privateKey = userDoc.getString("privateKey")
                ?: return Result.failure(Exception("평문 개인키가 없습니다"))
            val publicKey = userDoc.getString("publicKey")
                ?: return Result.failure(Exception("공개키가 없습니다"))

            // 개인키를 PIN으로 암호화
            val encryptedData = KeyEncryptionHelper.encryptPrivateKey(privateKey, pin)

            val updates = hashMapOf<String, Any>(
                "encryptedPrivateKey" to encryptedData.encryptedPrivateKey,
                "keySalt" to encryptedData.salt,
                "keyIv" to encryptedData.iv,
                "keyVersion" to 2
            )
            // update() merges only these fields into the existing document. The document is
            // already marked version 2 before the plain field is removed.
            firestore.collection("user_keys").document(userId).update(updates).await()

            // 평문 privateKey 필드 삭제
            firestore.collection("user_keys").document(userId)
                .update("privateKey", com.google.firebase.firestore.FieldValue.delete()).await()

            Log.d(TAG, "✅ 키 마이그레이션 완료 (v1→v2): $userId")
            // After both writes, restorePrivateKey reads only the encrypted fields, so a restore
            // now needs this PIN.
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "❌ 키 마이그레이션 실패: $userId", e)
            Result.failure(e)
        }
    }

    /**
     * 2. 사용자 공개키 조회
     */
    suspend fun getUserPublicKey(userId: String): Result<PublicKey> {
        return try {
            // 캐시에서 먼저 확인
            publicKeyCache[userId]?.let { 
                return Result.success(it) 
            }

            // Firestore에서 공개키 가져오기
            val userKeysDoc = firestore.collection("user_keys").document(userId).get().await()
            
            if (!userKeysDoc.exists()) {
                return Result.failure(Exception("Public key not found for user: $userId"))
            }

            val publicKeyEncoded = userKeysDoc.getString("publicKey")
                ?: return Result.failure(Exception("공개키 데이터가 비어있습니다"))

            val publicKeyResult = messageEncryption.decodePublicKey(publicKeyEncoded)
            // Only a successfully decoded key is cached. A decode failure is returned as it is,
            // and the next call reads Firestore again.
            if (publicKeyResult.isSuccess) {
                val publicKey = publicKeyResult.getOrThrow()
                publicKeyCache[userId] = publicKey
                Log.d(TAG, "사용자 공개키 로드 완료: $userId")
            }

            publicKeyResult
        } catch (e: Exception) {
            Log.e(TAG, "사용자 공개키 로드 실패: $userId", e)
            Result.failure(e)
        }
    }

    /**
     * 3. 메시지 암호화 (송신용)
     */
    suspend fun encryptChatMessage(
        originalMessage: ChatMessage,
        recipientUserId: String
    ): Result<ChatMessage> {
        return try {
            // 시스템 메시지와 이미 암호화된 메시지는 암호화하지 않음
            if (originalMessage.type == MessageType.SYSTEM || 
                originalMessage.text.startsWith("ENCRYPTED:")) {
                return Result.success(originalMessage)
            }

            // 수신자의 공개키 가져오기
            val publicKeyResult = getUserPublicKey(recipientUserId)
            if (publicKeyResult.isFailure) {
                // 키를 찾을 수 없으면 실패 반환
                Log.w(TAG, "수신자 공개키를 찾을 수 없어 암호화하지 않음: $recipientUserId")
                // The lookup's own exception is replaced by a generic message, so the cause
                // (missing document, empty field, failed decode) is not passed on.
                return Result.failure(Exception("Public key not found for user: $recipientUserId"))
            }

            val publicKey = publicKeyResult.getOrThrow()

            // 메시지 암호화
            val encryptResult = messageEncryption.encryptMessage(originalMessage.text, publicKey)
            if (encryptResult.isFailure) {
                return Result.failure(encryptResult.exceptionOrNull()!!)
            }

            // The text becomes "ENCRYPTED:" + content + "\n" + AES key + "\n" + IV. The key, IV
            // and timestamp are also copied into metadata, and decryptChatMessage(ChatMessage)
            // reads the key and IV from there rather than from the text.
            val encryptedData = encryptResult.getOrThrow()

            // 암호화된 ChatMessage 생성
            val encryptedMessage = originalMessage.copy(
                text = "ENCRYPTED:${encryptedData.encryptedContent}\n${encryptedData.encryptedAESKey}\n${encryptedData.iv}",
                isEncrypted = true,
                metadata = originalMessage.metadata.plus(
                    mapOf(
                        "encryptedAESKey" to encryptedData.encryptedAESKey,
                        "iv" to encryptedData.iv,
                        "encryptionTimestamp" to encryptedData.timestamp.toString()
                    )
                )
            )

            Log.d(TAG, "✅ 진짜 암호화 완료: ${originalMessage.text.length}자 → '${encryptedMessage.text.take(50)}...', isEncrypted=${encryptedMessage.isEncrypted}")
            Result.success(encryptedMessage)
        } catch (e: Exception) {
            Log.e(TAG, "메시지 암호화 실패: ${originalMessage.id}", e)
            Result.failure(e)
        }
    }

    /**
     * 4. 메시지 복호화 (수신용)
     */
    suspend fun decryptChatMessage(encryptedChatMessage: ChatMessage): Result<ChatMessage> {
        return try {
            // The private key used is the signed-in user's. Because this check runs before the
            // prefix check, even an unencrypted message fails when nobody is signed in.
            val currentUserId = auth.currentUser?.uid
                ?: return Result.failure(Exception("사용자가 로그인되어 있지 않습니다"))

            // 암호화되지 않은 메시지는 그대로 반환
            if (!encryptedChatMessage.text.startsWith("ENCRYPTED:")) {
                return Result.success(encryptedChatMessage)
            }

            // 암호화 메타데이터 추출
            val encryptionMetadata = extractEncryptionMetadata(encryptedChatMessage)
                ?: return Result.failure(Exception("암호화 메타데이터를 찾을 수 없습니다"))

            // EncryptedMessage 객체 생성
            // Each Base64 part ends in its own line break, so a blank line ends the content.
            val encryptedText = encryptedChatMessage.text.removePrefix("ENCRYPTED:").substringBefore("\n\n")
            // Only the content comes from the text. The AES key, IV and timestamp come from
            // metadata, or from the mediaUrls fallback in extractEncryptionMetadata.
            val encryptedMessage = EncryptedMessage(
                encryptedContent = encryptedText,
                encryptedAESKey = encryptionMetadata.encryptedAESKey,
                iv = encryptionMetadata.iv,
                timestamp = encryptionMetadata.timestamp
            )

            // 메시지 복호화
            val decryptResult = messageEncryption.decryptMessage(encryptedMessage, currentUserId)
            // An exception from MessageEncryption is passed on unchanged here, while exceptions
            // thrown inside this try are rewrapped by the catch below.
            if (decryptResult.isFailure) {
                return Result.failure(decryptResult.exceptionOrNull()!!)
            }

            // The returned copy keeps the id and every other field of the input. It drops the
            // three encryption metadata keys and clears isEncrypted.
            val decryptedText = decryptResult.getOrThrow()

            // 복호화된 ChatMessage 생성
            val decryptedMessage = encryptedChatMessage.copy(
                text = decryptedText,
                isEncrypted = false,
                metadata = encryptedChatMessage.metadata.minus(
                    setOf("encryptedAESKey", "iv", "encryptionTimestamp")
                )
            )

            Log.d(TAG, "메시지 복호화 완료: ${encryptedChatMessage.id}")
            Result.success(decryptedMessage)
        } catch (e: Exception) {
            Log.e(TAG, "메시지 복호화 실패: ${encryptedChatMessage.id}", e)
            // The failure carries only the original message text, not the original exception type.
            Result.failure(Exception("메시지 복호화 실패: ${e.message}"))
        }
    }

    /**
     * 텍스트 형태의 암호화 메시지 복호화 (ENCRYPTED:내용\nAES키\nIV)
     */
    suspend fun decryptChatMessage(
        encryptedText: String,
        senderId: String,
        currentUserId: String
    ): Result<ChatMessage> {
        return try {
            if (encryptedText.startsWith("ENCRYPTED:")) {
                // The parts are separated by blank lines. For example, "ENCRYPTED:A\n\nB\n\nC"
                // gives ["A", "B", "C"]; fewer than three parts fail, and any parts after the
                // third are ignored.
                val parts = encryptedText.removePrefix("ENCRYPTED:").split("\n\n")
                if (parts.size < 3) {
                    Log.e(TAG, "잘못된 암호화 형식")
                    return Result.failure(Exception("잘못된 암호화 형식"))
                }

                // The text form carries no timestamp, so the current time is used.
                val encryptedMessage = EncryptedMessage(
                    encryptedContent = parts[0],
                    encryptedAESKey = parts[1],
                    iv = parts[2],
                    timestamp = System.currentTimeMillis()
                )

                val decryptResult = messageEncryption.decryptMessage(encryptedMessage, currentUserId)
                if (decryptResult.isFailure) {
                    Log.e(TAG, "복호화 실패: ${decryptResult.exceptionOrNull()?.message}")
                    return Result.failure(decryptResult.exceptionOrNull()!!)
                }

                val decryptedText = decryptResult.getOrThrow()
                Log.d(TAG, "✅ 메시지 복호화 성공")
                // The result is a new ChatMessage with only text and isEncrypted set. Every other
                // field takes ChatMessage's defaults, so the sender and id are not carried over.
                Result.success(ChatMessage(text = decryptedText, isEncrypted = false))
            } else {
                // 암호화되지 않은 텍스트는 그대로 메시지로 반환
                Result.success(ChatMessage(text = encryptedText, isEncrypted = false))
            }
        } catch (e: Exception) {
            Log.e(TAG, "메시지 복호화 실패", e)
            Result.failure(e)
        }
    }

    /**
     * 5. 그룹 채팅방 암호화 초기화
     */
    suspend fun initializeGroupEncryption(
        chatId: String,
        participantIds: List<String>
    ): Result<Unit> {
        // Every participant whose public key loads gets the same group key, each copy encrypted
        // with that participant's own RSA key.
        return try {
            // 그룹 고유 키 생성
            val groupKeyResult = messageEncryption.generateGroupKey(chatId)
            if (groupKeyResult.isFailure) {
                return Result.failure(groupKeyResult.exceptionOrNull()!!)
            }

            val groupKey = groupKeyResult.getOrThrow()

            // 공개키를 찾은 참여자별로 그룹키 저장
            val encryptedGroupKeys = mutableMapOf<String, String>()
            
            for (participantId in participantIds) {
                val publicKeyResult = getUserPublicKey(participantId)
                // A participant whose public key cannot be loaded is skipped without error and
                // gets no entry in encryptedKeys.
                if (publicKeyResult.isSuccess) {
                    val publicKey = publicKeyResult.getOrThrow()
                    // 그룹키를 참여자 공개키로 RSA 암호화한 뒤 Base64로 인코딩
                    val encryptedGroupKey = encryptWithRSA(messageEncryption, groupKey.toByteArray(), publicKey)
                    encryptedGroupKeys[participantId] = encryptedGroupKey
                }
            }

            // Firestore에 그룹 키 저장
            val groupKeyDoc = hashMapOf(
                "chatId" to chatId,
                "encryptedKeys" to encryptedGroupKeys,
                "createdAt" to com.google.firebase.Timestamp.now(),
                "keyVersion" to 1
            )
            
            // set() replaces any earlier group_keys document for this chat, so rerunning this
            // stores a new group key and drops the previous entries.
            firestore.collection("group_keys").document(chatId).set(groupKeyDoc).await()
            Log.d(TAG, "그룹 암호화 초기화 완료: $chatId")
            
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "그룹 암호화 초기화 실패: $chatId", e)
            Result.failure(e)
        }
    }

    /**
     * 6. 암호화 상태 및 통계 조회
     */
    suspend fun getEncryptionStats(userId: String): Result<EncryptionStats> {
        // The statistics are fixed values: zero counts, rate 0.0, keyVersion 1 and the current
        // time. userId is used only in the error log.
        return try {
            // 고정된 기본 통계값 반환
            val stats = EncryptionStats(
                totalMessages = 0,
                encryptedMessages = 0,
                encryptionRate = 0.0,
                keyVersion = 1,
                lastEncryptionTime = System.currentTimeMillis()
            )
            
            Result.success(stats)
        } catch (e: Exception) {
            Log.e(TAG, "암호화 통계 조회 실패: $userId", e)
            Result.failure(e)
        }
    }

    /**
     * 암호화 메타데이터 추출 헬퍼 메서드
     */
    private fun extractEncryptionMetadata(chatMessage: ChatMessage): EncryptionMetadata? {
        return try {
            val metadata = chatMessage.metadata
            // A metadata value that is not a String is treated as missing (""), the same as an
            // absent key.
            val encryptedAESKey = metadata["encryptedAESKey"] as? String ?: ""
            val iv = metadata["iv"] as? String ?: ""
            // A timestamp that does not parse becomes 0, which the next check treats as missing.
            val timestamp = (metadata["encryptionTimestamp"] as? String)?.toLongOrNull() ?: 0L

            // If any one of the three values is missing, the fallback re-reads all three from
            // mediaUrls; metadata values are never mixed with mediaUrls values.
            if (encryptedAESKey.isEmpty() || iv.isEmpty() || timestamp <= 0) {
                // 대체 방법: mediaUrls에서 추출
                var extractedKey = ""
                var extractedIv = ""
                var extractedTimestamp = 0L
                
                // Each entry is matched by prefix, and a later entry overwrites an earlier one.
                // For example, ["iv:X", "encryption_data:K", "timestamp:5"] yields key K, IV X and
                // timestamp 5.
                chatMessage.mediaUrls.forEach { url ->
                    when {
                        url.startsWith("encryption_data:") -> extractedKey = url.removePrefix("encryption_data:")
                        url.startsWith("iv:") -> extractedIv = url.removePrefix("iv:")
                        url.startsWith("timestamp:") -> extractedTimestamp = url.removePrefix("timestamp:").toLongOrNull() ?: 0L
                    }
                }
                
                // All three must be present, with a positive timestamp, for this to return
                // metadata; otherwise null leads the caller to fail with "metadata not found".
                if (extractedKey.isNotEmpty() && extractedIv.isNotEmpty() && extractedTimestamp > 0) {
                    EncryptionMetadata(extractedKey, extractedIv, extractedTimestamp)
                } else null
            } else {
                EncryptionMetadata(encryptedAESKey, iv, timestamp)
            }
        } catch (e: Exception) {
            Log.e(TAG, "암호화 메타데이터 추출 실패", e)
            null
        }
    }

    /**
     * RSA 암호화 헬퍼 메서드 (간단한 구현)
     */
    private fun encryptWithRSA(messageEncryption: MessageEncryption, data: ByteArray, publicKey: PublicKey): String {
        // 공개키로 RSA 암호화 후 Base64 인코딩
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        // OAEP with SHA-256 limits the plaintext to the RSA modulus size minus 66 bytes. Longer
        // input makes doFinal throw, and initializeGroupEncryption's catch reports that.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encrypted = cipher.doFinal(data)
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline, so the
        // stored string contains line breaks.
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    /**
     * 송신자와 수신자 모두용 이중 암호화
     * DUAL:[송신자데이터]|[수신자데이터] 형식으로 반환
     */
    suspend fun encryptForBothUsers(
        originalText: String,
        senderId: String,
        recipientId: String
    ): Result<String> {
        // The same text is encrypted twice, once to the sender's public key and once to the
        // recipient's, so both sides can read the stored message with their own private key.
        return try {
            Log.d(TAG, "🔐 이중 암호화 시작 - 발신자: $senderId, 수신자: $recipientId")

            // 송신자 공개키 조회
            val senderPublicKeyResult = getUserPublicKey(senderId)
            // Both public keys are looked up before any encryption, so a missing key on either
            // side fails without doing any encryption work.
            if (senderPublicKeyResult.isFailure) {
                return Result.failure(Exception("Sender key not found for: $senderId"))
            }
            val senderPublicKey = senderPublicKeyResult.getOrThrow()

            // 수신자 공개키 조회
            val recipientPublicKeyResult = getUserPublicKey(recipientId)
            if (recipientPublicKeyResult.isFailure) {
                return Result.failure(Exception("Recipient key not found for: $recipientId"))
            }
            val recipientPublicKey = recipientPublicKeyResult.getOrThrow()

            // 송신자용 암호화 - 개별 필드 저장 (:::구분자 사용)
            val senderEncryptResult = messageEncryption.encryptMessage(originalText, senderPublicKey)
            if (senderEncryptResult.isFailure) {
                return Result.failure(Exception("Failed to encrypt for sender: ${senderEncryptResult.exceptionOrNull()?.message}"))
            }
            val senderEncryptedData = senderEncryptResult.getOrThrow()
            // Three colons and the pipe used below are outside the Base64 alphabet, so
            // decryptDualEncryptedMessage can split on them without cutting a Base64 field.
            val senderData = "${senderEncryptedData.encryptedContent}:::${senderEncryptedData.encryptedAESKey}:::${senderEncryptedData.iv}"

            // 수신자용 암호화 - 개별 필드 저장 (:::구분자 사용)
            val recipientEncryptResult = messageEncryption.encryptMessage(originalText, recipientPublicKey)
            if (recipientEncryptResult.isFailure) {
                return Result.failure(Exception("Failed to encrypt for recipient: ${recipientEncryptResult.exceptionOrNull()?.message}"))
            }
            val recipientEncryptedData = recipientEncryptResult.getOrThrow()
            val recipientData = "${recipientEncryptedData.encryptedContent}:::${recipientEncryptedData.encryptedAESKey}:::${recipientEncryptedData.iv}"

            // 이중 암호화 결과 결합
            val dualEncryptedText = "DUAL:${senderData}|${recipientData}"

            Log.d(TAG, "✅ 이중 암호화 완료 - 발신자용: ${senderData.take(30)}..., 수신자용: ${recipientData.take(30)}...")
            Result.success(dualEncryptedText)

        } catch (e: Exception) {
            Log.e(TAG, "❌ 이중 암호화 실패", e)
            Result.failure(e)
        }
    }

    /**
     * 이중 암호화된 메시지에서 현재 사용자에게 해당하는 부분만 복호화
     */
    suspend fun decryptDualEncryptedMessage(
        dualEncryptedText: String,
        senderId: String,
        currentUserId: String
    ): Result<String> {
        return try {
            // 원본 텍스트 확인 - 디버깅 로그
            Log.d(TAG, "🔍 복호화 디버그 - 원본 텍스트: '${dualEncryptedText.take(100)}...'")

            // Text without the "DUAL:" prefix is rejected, not passed through, unlike the
            // "ENCRYPTED:" decrypt methods.
            val cleanDualEncryptedText = if (dualEncryptedText.startsWith("DUAL:")) {
                dualEncryptedText.removePrefix("DUAL:")
            } else {
                return Result.failure(Exception("Not a dual encrypted message"))
            }

            // 디버깅 로그
            Log.d(TAG, "🔍 DUAL 프리픽스 제거 후: '${cleanDualEncryptedText.take(100)}...'")

            val parts = cleanDualEncryptedText.split("|")
            Log.d(TAG, "🔍 파이프로 분리한 결과: ${parts.size}개 부분")

            // The count must be exactly two. A third pipe anywhere in the text makes the message
            // unreadable for both sides.
            if (parts.size != 2) {
                Log.e(TAG, "❌ 잘못된 이중 암호화 형태 - ${parts.size}개 부분")
                return Result.failure(Exception("Invalid dual encryption format: got ${parts.size} parts"))
            }

            val senderPart = parts[0]
            val recipientPart = parts[1]

            // 디버깅 로그
            Log.d(TAG, "🔍 발신자 데이터: '${senderPart.take(50)}...'")
            Log.d(TAG, "🔍 수신자 데이터: '${recipientPart.take(50)}...'")

            // 현재 사용자가 발신자인지 수신자인지 확인
            val targetEncryptedData = when (currentUserId) {
                senderId -> {
                    Log.d(TAG, "🔓 발신자로 복호화 시도: $currentUserId")
                    senderPart
                }
                else -> {
                    Log.d(TAG, "🔓 수신자로 복호화 시도: $currentUserId")
                    recipientPart
                }
            }

            // 디버깅 로그
            Log.d(TAG, "🔍 선택된 데이터: '${targetEncryptedData.take(100)}...'")

            // :::로 구분된 암호화 데이터 파싱 - 하위 호환성 지원 (\n도 지원)
            val encryptedFields = when {
                // Parts written with the ":::" separator are split on it. A part without it is
                // split on single line breaks, which matches the older layout of content, key and
                // IV on separate lines.
                targetEncryptedData.contains(":::") -> {
                    Log.d(TAG, "🔍 새 구분자 방식 (:::) 사용")
                    targetEncryptedData.split(":::")
                }
                else -> {
                    Log.d(TAG, "🔍 기존 구분자 방식 (\\n) 사용 - 하위 호환성")
                    targetEncryptedData.split("\n")
                }
            }

            Log.d(TAG, "🔍 구분자로 분리한 결과: ${encryptedFields.size}개 부분")

            // At least three fields are needed; fields after the third are ignored.
            if (encryptedFields.size < 3) {
                Log.e(TAG, "❌ 잘못된 암호화 형태 - ${encryptedFields.size}개 부분")
                encryptedFields.forEachIndexed { index, field ->
                    Log.e(TAG, "Part $index: '${field.take(50)}...'")
                }
                return Result.failure(Exception("Invalid encryption format: got ${encryptedFields.size} parts"))
            }

            Log.d(TAG, "🔍 암호화된 내용: '${encryptedFields[0].take(30)}...'")
            Log.d(TAG, "🔍 암호화된 AES키: '${encryptedFields[1].take(30)}...'")
            Log.d(TAG, "🔍 초기화 벡터: '${encryptedFields[2].take(30)}...'")

            // Base64 필드 정리 (트림 및 공백·줄바꿈 제거)
            val cleanEncryptedContent = encryptedFields[0].trim().replace("\\s+".toRegex(), "")
            val cleanEncryptedAESKey = encryptedFields[1].trim().replace("\\s+".toRegex(), "")
            val cleanIV = encryptedFields[2].trim().replace("\\s+".toRegex(), "")

            Log.d(TAG, "🔧 정리된 내용: '${cleanEncryptedContent.take(30)}...'")
            Log.d(TAG, "🔧 정리된 AES키: '${cleanEncryptedAESKey.take(30)}...'")
            Log.d(TAG, "🔧 정리된 IV: '${cleanIV.take(30)}...'")

            // The decrypted text does not depend on this timestamp, since it is set to the current
            // time rather than read from the message.
            val encryptedMessage = EncryptedMessage(
                encryptedContent = cleanEncryptedContent,
                encryptedAESKey = cleanEncryptedAESKey,
                iv = cleanIV,
                timestamp = System.currentTimeMillis()
            )

            val decryptResult = messageEncryption.decryptMessage(encryptedMessage, currentUserId)

            if (decryptResult.isSuccess) {
                val decryptedText = decryptResult.getOrThrow()
                Log.d(TAG, "✅ 이중 암호화 복호화 완료 (${decryptedText.length}자)")
                Result.success(decryptedText)
            } else {
                val exception = decryptResult.exceptionOrNull()
                Log.e(TAG, "❌ 메시지 복호화 실패")
                Log.e(TAG, "❌ 오류 타입: ${exception?.javaClass?.simpleName}")
                Log.e(TAG, "❌ 오류 메시지: ${exception?.message}")

                // 개인키가 없는 경우 자동 복구 시도
                if (exception?.message?.contains("Private key not found") == true) {
                    Log.w(TAG, "🔧 개인키 없음 감지 - 자동 복원 시도: $currentUserId")

                    // No PIN is passed, so this restore can succeed only for a keyVersion 1
                    // document. A version 2 document returns "PIN required" and takes the else
                    // branch.
                    val restoreResult = restorePrivateKey(currentUserId)
                    if (restoreResult.isSuccess) {
                        Log.d(TAG, "✅ 개인키 복원 성공 - 복호화 재시도")

                        // 복원 후 다시 복호화 시도
                        val retryDecryptResult = messageEncryption.decryptMessage(encryptedMessage, currentUserId)
                        // If the retry also fails, control falls through to the failure below,
                        // which reports the first exception, not the retry's.
                        if (retryDecryptResult.isSuccess) {
                            val decryptedText = retryDecryptResult.getOrThrow()
                            Log.d(TAG, "✅ 복원 후 복호화 성공 (${decryptedText.length}자)")
                            return Result.success(decryptedText)
                        }
                    } else {
                        Log.w(TAG, "⚠️ 개인키 복원 실패 - 새 키 생성 시도")
                        // 복원 실패 시 새 키 생성 (기존 메시지는 복호화 불가능)
                        val generateResult = forceGenerateUserKey(currentUserId)
                        if (generateResult.isSuccess) {
                            Log.d(TAG, "✅ 새 키 생성 성공 - 하지만 기존 메시지는 복호화 불가")
                        }
                    }
                }

                Log.e(TAG, "❌ 실패한 데이터 길이 - Content: ${encryptedMessage.encryptedContent.length}, AES: ${encryptedMessage.encryptedAESKey.length}, IV: ${encryptedMessage.iv.length}")
                // Every path that does not succeed on the first try or on the retry ends here.
                Result.failure(Exception("Decryption failed: ${exception?.message}"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "❌ 이중 암호화 복호화 실패", e)
            Result.failure(e)
        }
    }

    /**
     * 7. 사용자 암호화 데이터 정리
     */
    suspend fun clearUserEncryptionData(userId: String): Result<Unit> {
        // Only the local key pair and the cached public key are removed. The Firestore document
        // stays, so a later initializeUserEncryption restores the keys from the server instead of
        // generating new ones.
        return try {
            // 로컬 키 삭제
            messageEncryption.deleteKeyPair(userId)

            // 캐시에서 제거
            publicKeyCache.remove(userId)

            Log.d(TAG, "사용자 암호화 데이터 정리 완료: $userId")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "사용자 암호화 데이터 정리 실패: $userId", e)
            Result.failure(e)
        }
    }
}
