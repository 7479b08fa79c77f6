/*
 * Builds a JSON snapshot of every chat the signed-in user takes part in, uploads it to Firebase
 * Storage, records its metadata in Firestore, and can restore such snapshots back into Firestore.
 * A backup runs from loadUserChats and loadChatMessages into a BackupData object, through Gson to
 * a cache file, and then into uploadBackupToStorage. A restore runs the reverse path through
 * downloadBackupFile and Gson. For each chat it then either merges messages into an existing chat
 * with the same participant set, or creates a new chat and writes its messages. Both flows report
 * through backupProgress, a single value that any running backup or restore overwrites. Listing,
 * deleting and auto-backup settings are separate calls that read or write the same metadata or the
 * user's document.
 */
package com.lanrivan.spiderdesk.feature.backup

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanrivan.spiderdesk.feature.chat.Chat
import com.lanrivan.spiderdesk.feature.chat.ChatMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * 메시지 백업 기능 관리자
 * Firebase Storage를 사용하여 사용자 메시지 데이터를 백업하고 복원합니다.
 */
@Singleton
class ChatBackupManager @Inject constructor() {
    
    companion object {
        private const val TAG = "ChatBackupManager"
        /**
         * Firestore collection holding one metadata document per uploaded backup; getUserBackups
         * queries it by userId.
         */
        private const val BACKUP_COLLECTION = "chat_backups"
        private const val BACKUP_STORAGE_PATH = "backups"
    }
    
    private val firestore = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Pretty printing makes the uploaded JSON larger but readable; the same instance parses
     * restored files.
     */
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    
    /**
     * Holds null until the first updateProgress call; after that it keeps the last step reported
     * by any backup or restore, including errors.
     */
    private val _backupProgress = MutableStateFlow<BackupProgress?>(null)
    val backupProgress: StateFlow<BackupProgress?> = _backupProgress.asStateFlow()
    
    /**
     * 전체 메시지 백업 생성
     */
    suspend fun createFullBackup(context: Context): Result<BackupInfo> {
        return try {
            // Returning here leaves the try before any progress is emitted, so a caller who is not
            // signed in sees no progress change.
            val currentUser = auth.currentUser ?: return Result.failure(
                Exception("사용자가 로그인되어 있지 않습니다")
            )
            
            updateProgress("백업을 시작합니다...", 0f)
            
            // 1. 사용자의 모든 채팅방 정보 로드
            val chats = loadUserChats(currentUser.uid)
            updateProgress("채팅방 목록을 불러왔습니다", 20f)
            
            // 2. 각 채팅방의 모든 메시지 로드
            val backupData = BackupData(
                userId = currentUser.uid,
                backupTime = System.currentTimeMillis(),
                chats = mutableListOf(),
                totalMessages = 0,
                version = "1.0"
            )
            
            // Chats are loaded one at a time, each with its own Firestore query, so total time
            // grows with the number of chats.
            chats.forEachIndexed { index, chat ->
                val messages = loadChatMessages(chat.id)
                backupData.chats.add(
                    ChatBackup(
                        chat = chat, // Chat 타입 그대로 사용
                        messages = messages
                    )
                )
                backupData.totalMessages += messages.size
                
                // Progress spans 20 to 80 across the chats; with 4 chats, after the second (index
                // 1) it is 20 + 2/4*60 = 50. With an empty chat list the loop body never runs, so
                // the division by chats.size is never reached.
                val progress = 20f + (index + 1).toFloat() / chats.size * 60f
                updateProgress("${chat.title ?: "채팅방"}을 백업 중...", progress)
            }
            
            // 3. JSON 파일로 변환
            val backupJson = gson.toJson(backupData)
            // Reported after gson.toJson has already run, so the step from 80 to 85 covers
            // serialisation that is already done.
            updateProgress("백업 파일을 생성하고 있습니다...", 85f)
            
            // 4. Firebase Storage에 업로드
            val backupFile = createBackupFile(context, backupJson)
            // Uploads the cache file and stores the metadata; any failure here propagates to the
            // catch below, and no BackupInfo is returned.
            val uploadResult = uploadBackupToStorage(backupFile, backupData)
            
            updateProgress("백업이 완료되었습니다", 100f)
            
            Log.d(TAG, "전체 백업 완료: ${backupData.chats.size}개 채팅방, ${backupData.totalMessages}개 메시지")
            Result.success(uploadResult)
            
        } catch (e: Exception) {
            Log.e(TAG, "백업 실패", e)
            // Resets progress to 0 with isError set, so observers can show the message instead of
            // a bar.
            updateProgress("백업 실패: ${e.message}", 0f, isError = true)
            Result.failure(e)
        }
    }
    
    /**
     * 백업에서 메시지 복원
     */
    suspend fun restoreFromBackup(backupInfo: BackupInfo, context: Context): Result<RestoreResult> {
        return try {
            val currentUser = auth.currentUser ?: return Result.failure(
                Exception("사용자가 로그인되어 있지 않습니다")
            )
            
            updateProgress("백업 파일을 다운로드하고 있습니다...", 0f)
            
            // 1. Firebase Storage에서 백업 파일 다운로드
            val backupFile = downloadBackupFile(backupInfo, context)
            val backupJson = backupFile.readText()
            // Gson fills BackupData by reflection, so the file must match the layout that
            // createFullBackup writes.
            val backupData = gson.fromJson(backupJson, BackupData::class.java)
            
            updateProgress("백업 파일을 분석하고 있습니다...", 20f)
            
            // 2. 채팅방 및 메시지 복원
            val restoreResult = RestoreResult()
            
            // Each backed-up chat is matched on its own, so two chats with the same participants
            // in the backup both merge into the first matching existing chat.
            backupData.chats.forEachIndexed { index, chatBackup ->
                // 기존 채팅방 확인
                val existingChat = findExistingChat(chatBackup.chat, currentUser.uid)
                
                // A chat counts as existing when it has the same participants in any order (see
                // findExistingChat); otherwise a new chat document is created.
                if (existingChat != null) {
                    // 기존 채팅방에 메시지 병합
                    val newMessages = mergeMessages(existingChat.id, chatBackup.messages)
                    restoreResult.mergedChats++
                    restoreResult.restoredMessages += newMessages
                } else {
                    // 새 채팅방 생성
                    val newChatId = createChatFromBackup(chatBackup.chat, currentUser.uid)
                    val restoredCount = restoreMessages(newChatId, chatBackup.messages)
                    restoreResult.newChats++
                    restoreResult.restoredMessages += restoredCount
                }
                
                // Restore progress spans 20 to 90; with 3 chats the first step reports 20 + 1/3*70
                // ≈ 43.3. The jump to 100 happens after the loop.
                val progress = 20f + (index + 1).toFloat() / backupData.chats.size * 70f
                updateProgress("${chatBackup.chat.title ?: "채팅방"}을 복원 중...", progress)
            }
            
            updateProgress("복원이 완료되었습니다", 100f)
            
            Log.d(TAG, "백업 복원 완료: ${restoreResult.newChats}개 신규, ${restoreResult.mergedChats}개 병합")
            Result.success(restoreResult)
            
        } catch (e: Exception) {
            Log.e(TAG, "복원 실패", e)
            updateProgress("복원 실패: ${e.message}", 0f, isError = true)
            Result.failure(e)
        }
    }
    
    /**
     * 사용자의 백업 목록 조회
     */
    suspend fun getUserBackups(): Result<List<BackupInfo>> {
        return try {
            val currentUser = auth.currentUser ?: return Result.failure(
                Exception("사용자가 로그인되어 있지 않습니다")
            )
            
            // Combining whereEqualTo on userId with orderBy on createdTime needs a Firestore
            // composite index; the newest backups come first.
            val snapshot = firestore.collection(BACKUP_COLLECTION)
                .whereEqualTo("userId", currentUser.uid)
                .orderBy("createdTime", Query.Direction.DESCENDING)
                .get()
                .await()
            
            // Missing fields fall back to empty strings or zero, and version falls back to "1.0".
            // A document that throws during conversion is logged and dropped rather than failing
            // the whole list.
            val backups = snapshot.documents.mapNotNull { doc ->
                try {
                    BackupInfo(
                        id = doc.id,
                        userId = doc.getString("userId") ?: "",
                        fileName = doc.getString("fileName") ?: "",
                        filePath = doc.getString("filePath") ?: "",
                        fileSize = doc.getLong("fileSize") ?: 0L,
                        createdTime = doc.getLong("createdTime") ?: 0L,
                        chatCount = doc.getLong("chatCount")?.toInt() ?: 0,
                        messageCount = doc.getLong("messageCount")?.toInt() ?: 0,
                        version = doc.getString("version") ?: "1.0"
                    )
                } catch (e: Exception) {
                    Log.w(TAG, "백업 정보 파싱 실패: ${doc.id}", e)
                    null
                }
            }
            
            Log.d(TAG, "사용자 백업 목록 로드: ${backups.size}개")
            Result.success(backups)
            
        } catch (e: Exception) {
            Log.e(TAG, "백업 목록 로드 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 백업 삭제
     */
    suspend fun deleteBackup(backupInfo: BackupInfo): Result<Unit> {
        return try {
            // Storage에서 파일 삭제
            val fileRef = storage.reference.child(backupInfo.filePath)
            // The Storage file is deleted before the metadata; if this step throws, the Firestore
            // document remains and the method returns failure.
            fileRef.delete().await()
            
            // Firestore에서 정보 삭제
            firestore.collection(BACKUP_COLLECTION)
                .document(backupInfo.id)
                .delete()
                .await()
            
            Log.d(TAG, "백업 삭제 완료: ${backupInfo.fileName}")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "백업 삭제 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 자동 백업 설정
     */
    suspend fun scheduleAutoBackup(enabled: Boolean, intervalDays: Int = 7): Result<Unit> {
        return try {
            val currentUser = auth.currentUser ?: return Result.failure(
                Exception("사용자가 로그인되어 있지 않습니다")
            )
            
            // Each call replaces the whole backupSettings map, and lastBackupTime is set to the
            // moment of this settings change.
            val settings = hashMapOf(
                "autoBackupEnabled" to enabled,
                "backupIntervalDays" to intervalDays,
                "lastBackupTime" to System.currentTimeMillis(),
                "updatedAt" to Timestamp.now()
            )
            
            // update fails when the user document does not exist, and that surfaces as a failure
            // Result.
            firestore.collection("users")
                .document(currentUser.uid)
                .update("backupSettings", settings)
                .await()
            
            Log.d(TAG, "자동 백업 설정 완료: enabled=$enabled, interval=${intervalDays}일")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "자동 백업 설정 실패", e)
            Result.failure(e)
        }
    }
    
    // Private helper methods
    
    private suspend fun loadUserChats(userId: String): List<Chat> {
        // Same query shape as findExistingChat: it returns every chat whose participants array
        // contains the user id.
        val snapshot = firestore.collection("chats")
            .whereArrayContains("participants", userId)
            .get()
            .await()
        
        return snapshot.documents.mapNotNull { doc ->
            try {
                // The document id is copied into the model because it is not among the stored
                // fields.
                doc.toObject(Chat::class.java)?.copy(id = doc.id)
            } catch (e: Exception) {
                Log.w(TAG, "채팅방 파싱 실패: ${doc.id}", e)
                null
            }
        }
    }
    
    private suspend fun loadChatMessages(chatId: String): List<ChatMessage> {
        // Ordered by timestamp so that messages appear in chronological order in the backup JSON.
        val snapshot = firestore.collection("chats")
            .document(chatId)
            .collection("messages")
            .orderBy("timestamp")
            .get()
            .await()
        
        return snapshot.documents.mapNotNull { doc ->
            try {
                doc.toObject(ChatMessage::class.java)?.copy(id = doc.id)
            } catch (e: Exception) {
                Log.w(TAG, "메시지 파싱 실패: ${doc.id}", e)
                null
            }
        }
    }
    
    private fun createBackupFile(context: Context, backupJson: String): File {
        val backupDir = File(context.cacheDir, BACKUP_STORAGE_PATH)
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }
        
        // The name carries the local time to the second; it becomes both the local file name and
        // the last segment of the Storage path.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "todaytalk_backup_$timestamp.json"
        val backupFile = File(backupDir, fileName)
        // Replaces any existing file of the same name in the cache directory.
        backupFile.writeText(backupJson)
        
        return backupFile
    }
    
    private suspend fun uploadBackupToStorage(backupFile: File, backupData: BackupData): BackupInfo {
        val fileName = backupFile.name
        // Grouping by user id keeps each user's backups under a folder of their own.
        val filePath = "$BACKUP_STORAGE_PATH/${backupData.userId}/$fileName"
        
        // Storage에 파일 업로드
        val fileRef = storage.reference.child(filePath)
        val uploadTask = fileRef.putFile(Uri.fromFile(backupFile))
        val taskSnapshot = uploadTask.await()
        
        val downloadUrl = taskSnapshot.storage.downloadUrl.await().toString()
        
        // Firestore에 백업 정보 저장
        val backupInfo = BackupInfo(
            id = "", // Firestore 문서 ID로 설정됨
            userId = backupData.userId,
            fileName = fileName,
            filePath = filePath,
            fileSize = backupFile.length(),
            createdTime = backupData.backupTime,
            chatCount = backupData.chats.size,
            messageCount = backupData.totalMessages,
            version = backupData.version
        )
        
        // add lets Firestore generate the document id, which is then copied into the returned
        // BackupInfo because the id passed in is empty.
        val docRef = firestore.collection(BACKUP_COLLECTION)
            .add(backupInfo.toMap())
            .await()
        
        return backupInfo.copy(id = docRef.id)
    }
    
    private suspend fun downloadBackupFile(backupInfo: BackupInfo, context: Context): File {
        val backupDir = File(context.cacheDir, BACKUP_STORAGE_PATH)
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }
        
        // Downloaded under the recorded file name in the cache directory, replacing any earlier
        // copy with that name.
        val localFile = File(backupDir, backupInfo.fileName)
        
        val fileRef = storage.reference.child(backupInfo.filePath)
        fileRef.getFile(localFile).await()
        
        return localFile
    }
    
    /**
     * Reads all of the user's chats on each call and compares participant lists after sorting, so
     * [b, a] and [a, b] still match; the first matching document wins.
     */
    private suspend fun findExistingChat(chatBackup: Chat, userId: String): Chat? {
        val snapshot = firestore.collection("chats")
            .whereArrayContains("participants", userId)
            .get()
            .await()
        
        return snapshot.documents.mapNotNull { doc ->
            try {
                val chat = doc.toObject(Chat::class.java)?.copy(id = doc.id)
                // 참가자가 동일한 채팅방 찾기
                if (chat?.participants?.sorted() == chatBackup.participants.sorted()) {
                    chat
                } else null
            } catch (e: Exception) {
                // Unparseable chats are skipped silently here, whereas loadUserChats logs them.
                null
            }
        }.firstOrNull()
    }
    
    private suspend fun createChatFromBackup(chatBackup: Chat, userId: String): String {
        // Copies the backed-up chat with fresh creation and update timestamps; toMap leaves out
        // id, so Firestore assigns a new document id.
        val newChat = chatBackup.copy(
            createdAt = Timestamp.now(),
            updatedAt = Timestamp.now()
        )
        
        val docRef = firestore.collection("chats")
            .add(newChat.toMap())
            .await()
        
        return docRef.id
    }
    
    private suspend fun restoreMessages(chatId: String, messages: List<ChatMessage>): Int {
        // All writes go into one batch committed at the end, so a chat's messages are written
        // together or not at all.
        val batch = firestore.batch()
        var count = 0
        
        messages.forEach { message ->
            val newMessage = message.copy(
                chatId = chatId
            )
            
            // Keeping the backed-up message id lets a later mergeMessages recognise these messages
            // as already present.
            val docRef = firestore.collection("chats")
                .document(chatId)
                .collection("messages")
                .document(message.id) // 백업된 문서 ID 유지
            
            // set replaces any document that already has the same id.
            batch.set(docRef, newMessage.toMap())
            count++
        }
        
        batch.commit().await()
        return count
    }
    
    private suspend fun mergeMessages(existingChatId: String, backupMessages: List<ChatMessage>): Int {
        // Loads only the ids of messages already in the chat. A backup message counts as new when
        // its id is absent; with existing {m1, m2} and backup {m1, m3}, only m3 is written.
        val existingMessages = firestore.collection("chats")
            .document(existingChatId)
            .collection("messages")
            .get()
            .await()
            .documents
            .map { it.id }
            .toSet()
        
        val newMessages = backupMessages.filter { it.id !in existingMessages }
        
        // Skips the commit when nothing is new, and the method then returns 0.
        if (newMessages.isNotEmpty()) {
            val batch = firestore.batch()
            
            newMessages.forEach { message ->
                val newMessage = message.copy(
                    chatId = existingChatId
                )
                
                val docRef = firestore.collection("chats")
                    .document(existingChatId)
                    .collection("messages")
                    .document(message.id)
                
                batch.set(docRef, newMessage.toMap())
            }
            
            batch.commit().await()
        }
        
        return newMessages.size
    }
    
    /**
     * Assigning value replaces the previous progress, so no history of earlier steps is kept.
     */
    private fun updateProgress(message: String, progress: Float, isError: Boolean = false) {
        _backupProgress.value = BackupProgress(
            message = message,
            progress = progress,
            isError = isError
        )
    }
    
    // Extension functions for data conversion
    
    private fun BackupInfo.toMap(): Map<String, Any?> {
        // The field names match those read back in getUserBackups; id is left out because it is
        // the document id.
        return mapOf(
            "userId" to userId,
            "fileName" to fileName,
            "filePath" to filePath,
            "fileSize" to fileSize,
            "createdTime" to createdTime,
            "chatCount" to chatCount,
            "messageCount" to messageCount,
            "version" to version
        )
    }
    
    /**
     * Only these fields are written for a restored chat; a missing title is stored as an empty
     * string, and type is saved by its enum name.
     */
    private fun Chat.toMap(): Map<String, Any?> {
        return mapOf(
            "type" to type.name,
            "participants" to participants,
            "title" to (title ?: ""),
            "createdBy" to createdBy,
            "createdAt" to createdAt,
            "updatedAt" to updatedAt
        )
    }
    
    /**
     * chatId here is the target chat id set by the caller; type is stored by its enum name.
     */
    private fun ChatMessage.toMap(): Map<String, Any?> {
        return mapOf(
            "chatId" to chatId,
            "senderId" to senderId,
            "senderName" to senderName,
            "text" to text,
            "type" to type.name,
            "timestamp" to timestamp,
            "mediaUrls" to mediaUrls,
            "audioUrls" to audioUrls,
            "docUrls" to docUrls,
            "readBy" to readBy,
            "isRead" to isRead,
            "isEdited" to isEdited,
            "isDeleted" to isDeleted
        )
    }
}
