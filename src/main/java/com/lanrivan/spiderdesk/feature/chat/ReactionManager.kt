/*
 * Keeps per-message emoji reactions in Firestore, one document per message and emoji, and mirrors
 * them into two StateFlows for the UI. toggleReaction reads that document in a transaction and
 * hands its lists to addReaction or removeReaction to write the new state. It then logs the
 * toggle, patches the local cache and reorders the recent-emoji list. observeChatReactions
 * replaces the whole messageReactions map on each snapshot of a chat, while
 * updateLocalReactionCache and deleteMessageReactions patch single message keys in that same map.
 * The recent list is loaded from, and written to, the signed-in user's document in the "users"
 * collection.
 */
package com.lanrivan.spiderdesk.feature.chat

import android.util.Log
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 메시지 반응 관리 서비스
 * 이모지 반응 추가/제거, 실시간 동기화, 반응 통계를 담당
 */
@Singleton
class ReactionManager @Inject constructor() {

    /**
     * Both clients are taken from the default Firebase app when this singleton is built, not
     * injected.
     */
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    
    // 실시간 반응 상태
    private val _messageReactions = MutableStateFlow<Map<String, List<MessageReaction>>>(emptyMap())
    /**
     * Keyed by messageId; each value holds one MessageReaction per emoji that still has at least
     * one user.
     */
    val messageReactions: StateFlow<Map<String, List<MessageReaction>>> = _messageReactions.asStateFlow()
    
    // 사용자별 최근 사용한 반응들
    private val _recentReactions = MutableStateFlow<List<String>>(listOf("👍", "❤️", "😂", "😮", "😢", "😡"))
    /**
     * Starts with six default emojis, which stay in place until loadUserRecentReactions or a
     * toggle replaces them.
     */
    val recentReactions: StateFlow<List<String>> = _recentReactions.asStateFlow()
    
    companion object {
        private const val TAG = "ReactionManager"
        // Each document here is named "<messageId>_<emoji>", so a message has at most one document
        // per emoji.
        private const val REACTIONS_COLLECTION = "message_reactions"
        // An append-only log: every toggle adds a new auto-ID document and never updates an old
        // one.
        private const val USER_REACTIONS_COLLECTION = "user_reactions"
    }
    
    /**
     * 메시지에 반응 추가/제거 (토글)
     */
    suspend fun toggleReaction(
        messageId: String,
        chatId: String,
        emoji: String
    ): Result<Unit> {
        return try {
            // A signed-out caller gets a failure before any Firestore read or write happens.
            val currentUser = auth.currentUser ?: return Result.failure(
                Exception("사용자가 로그인되어 있지 않습니다")
            )
            
            val userId = currentUser.uid
            // This fallback name is what gets stored in "userNames".
            val userName = currentUser.displayName ?: "Unknown User"
            
            // 기존 반응 확인
            // The read and the write run in one transaction, so two users toggling the same emoji
            // at once can't both write over the same list: the later one runs again on the other's.
            val reactionRef = firestore.collection(REACTIONS_COLLECTION).document("${messageId}_$emoji")
            // The transaction's result is the pair of lists it wrote, so the steps after it work
            // from the committed state without reading the document again.
            val (newUsers, newNames) = firestore.runTransaction { transaction ->
                val reactionDoc = transaction.get(reactionRef)

                // A missing document yields empty lists here, so the first reaction with an emoji
                // goes down the add path and creates the document.
                val existingReactions = reactionDoc.get("users") as? List<String> ?: emptyList()
                val existingNames = reactionDoc.get("userNames") as? List<String> ?: emptyList()

                // Membership of the uid alone picks the branch; the stored display name plays no
                // part in the choice.
                val isUserReacted = existingReactions.contains(userId)

                if (isUserReacted) {
                    // 반응 제거
                    removeReaction(
                        transaction, reactionRef, messageId, chatId, emoji, userId, userName,
                        existingReactions, existingNames
                    )
                } else {
                    // 반응 추가
                    addReaction(
                        transaction, reactionRef, messageId, chatId, emoji, userId, userName,
                        existingReactions, existingNames
                    )
                }
            }.await()
            
            // 사용자별 반응 기록 및 로컬 캐시 업데이트
            saveUserReaction(userId, messageId, emoji, userId in newUsers)
            // After a removal that empties the list, users is empty and the cache drops the emoji.
            // For example, a toggle that adds "c" to [a, b] caches a count of 3.
            updateLocalReactionCache(messageId, emoji, newUsers, newNames)
            
            // 최근 사용한 반응 업데이트
            updateRecentReactions(emoji)
            
            Log.d(TAG, "반응 토글 성공: $emoji on message $messageId")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "반응 토글 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 반응 추가
     */
    private fun addReaction(
        transaction: Transaction,
        reactionRef: DocumentReference,
        messageId: String,
        chatId: String,
        emoji: String,
        userId: String,
        userName: String,
        existingUsers: List<String>,
        existingNames: List<String>
    ): Pair<List<String>, List<String>> {
        // The id and the name are appended at the same position, which keeps "users" and
        // "userNames" index-aligned; removeReaction relies on that.
        val newUsers = existingUsers + userId
        val newNames = existingNames + userName
        
        // transaction.set without merge replaces the whole document, so both timestamps are
        // written afresh on every add.
        val reactionData = hashMapOf(
            "messageId" to messageId,
            "chatId" to chatId,
            "emoji" to emoji,
            "users" to newUsers,
            "userNames" to newNames,
            "timestamp" to Timestamp.now(),
            "lastUpdated" to Timestamp.now()
        )
        
        // 반응 문서 업데이트 또는 생성
        transaction.set(reactionRef, reactionData)
        
        // The log line runs inside the transaction body, which Firestore may retry, so it can
        // print more than once for one toggle.
        Log.d(TAG, "반응 추가 완료: $emoji by $userName")
        return newUsers to newNames
    }
    
    /**
     * 반응 제거
     */
    private fun removeReaction(
        transaction: Transaction,
        reactionRef: DocumentReference,
        messageId: String,
        chatId: String,
        emoji: String,
        userId: String,
        userName: String,
        existingUsers: List<String>,
        existingNames: List<String>
    ): Pair<List<String>, List<String>> {
        // List minus drops only the first match, and indexOf finds the same position. Example:
        // users [a, b, c] with names [A, B, C], removing b, gives userIndex 1, users [a, c] and
        // names [A, C].
        val newUsers = existingUsers - userId
        // The name is removed at the user's position in "users", not matched by value.
        val userIndex = existingUsers.indexOf(userId)
        val newNames = existingNames.filterIndexed { index, _ -> index != userIndex }
        
        // Deleting the document when no users remain means this path never leaves an empty
        // reaction behind.
        if (newUsers.isNotEmpty()) {
            // 다른 사용자가 있으면 업데이트
            val reactionData = hashMapOf(
                "messageId" to messageId,
                "chatId" to chatId,
                "emoji" to emoji,
                "users" to newUsers,
                "userNames" to newNames,
                "lastUpdated" to Timestamp.now()
            )
            
            // This map has no "timestamp" key, and set replaces the document, so after this write
            // the document keeps only these six fields.
            transaction.set(reactionRef, reactionData)
        } else {
            // 사용자가 없으면 문서 삭제
            transaction.delete(reactionRef)
        }
        
        Log.d(TAG, "반응 제거 완료: $emoji by $userName")
        return newUsers to newNames
    }
    
    /**
     * 메시지의 모든 반응 조회
     */
    suspend fun getMessageReactions(messageId: String): Result<List<MessageReaction>> {
        return try {
            // The query reads the server collection once; it neither reads nor updates
            // messageReactions.
            val snapshot = firestore.collection(REACTIONS_COLLECTION)
                .whereEqualTo("messageId", messageId)
                .get()
                .await()
            
            val reactions = snapshot.documents.mapNotNull { doc ->
                try {
                    // A document without an emoji is skipped, and a missing users field gives a
                    // reaction with count 0.
                    val emoji = doc.getString("emoji") ?: return@mapNotNull null
                    val users = doc.get("users") as? List<String> ?: emptyList()
                    
                    MessageReaction(
                        emoji = emoji,
                        count = users.size,
                        userIds = users
                    )
                } catch (e: Exception) {
                    Log.w(TAG, "반응 파싱 실패: ${doc.id}", e)
                    null
                }
            }
            
            Log.d(TAG, "메시지 반응 로드 완료: ${reactions.size}개")
            Result.success(reactions)
            
        } catch (e: Exception) {
            Log.e(TAG, "메시지 반응 로드 실패: $messageId", e)
            Result.failure(e)
        }
    }
    
    /**
     * 채팅방의 모든 메시지 반응 실시간 모니터링
     */
    fun observeChatReactions(
        chatId: String,
        callback: (Map<String, List<MessageReaction>>) -> Unit
    ): ListenerRegistration {
        // The registration is returned so that the screen that opened it can remove it on leaving.
        return firestore.collection(REACTIONS_COLLECTION)
            .whereEqualTo("chatId", chatId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    // On an error the previously published map stays as it was, and the callback
                    // is not called.
                    Log.e(TAG, "채팅 반응 모니터링 실패", error)
                    return@addSnapshotListener
                }
                
                val reactionsMap = mutableMapOf<String, MutableList<MessageReaction>>()
                
                // A null snapshot leaves the map empty, so an empty map is still published and
                // passed on.
                snapshot?.documents?.forEach { doc ->
                    try {
                        val messageId = doc.getString("messageId") ?: return@forEach
                        val emoji = doc.getString("emoji") ?: return@forEach
                        val users = doc.get("users") as? List<String> ?: emptyList()
                        
                        val reaction = MessageReaction(
                            emoji = emoji,
                            count = users.size,
                            userIds = users
                        )
                        
                        // Reactions are grouped by messageId, in the order the documents arrive in
                        // the snapshot.
                        reactionsMap.getOrPut(messageId) { mutableListOf() }.add(reaction)
                        
                    } catch (e: Exception) {
                        Log.w(TAG, "반응 실시간 파싱 실패: ${doc.id}", e)
                    }
                }
                
                // 로컬 상태 업데이트
                val finalMap = reactionsMap.mapValues { it.value.toList() }
                // This replaces the whole StateFlow value, so cache entries for messages outside
                // this chat are dropped from it.
                _messageReactions.value = finalMap
                
                callback(finalMap)
                
                Log.d(TAG, "채팅 반응 업데이트: ${finalMap.size}개 메시지")
            }
    }
    
    /**
     * 사용자별 반응 기록 저장
     */
    private suspend fun saveUserReaction(
        userId: String,
        messageId: String,
        emoji: String,
        isAdded: Boolean
    ) {
        try {
            // isAdded is true when the uid is in the list after the transaction, and false after a
            // removal.
            val userReactionData = hashMapOf(
                "userId" to userId,
                "messageId" to messageId,
                "emoji" to emoji,
                "isAdded" to isAdded,
                "timestamp" to Timestamp.now()
            )
            
            // Failures here are caught and only logged, so a lost record never fails the toggle
            // that called this.
            firestore.collection(USER_REACTIONS_COLLECTION)
                .add(userReactionData)
                .await()
        } catch (e: Exception) {
            Log.w(TAG, "사용자 반응 기록 저장 실패", e)
            // 이 오류는 메인 기능에 영향을 주지 않음
        }
    }
    
    /**
     * 최근 사용한 반응 업데이트
     */
    private suspend fun updateRecentReactions(emoji: String) {
        try {
            // Signed out, this returns quietly and leaves the in-memory list unchanged.
            val currentUser = auth.currentUser ?: return
            val userId = currentUser.uid
            
            val currentRecent = _recentReactions.value.toMutableList()
            
            // 이미 있으면 제거 후 맨 앞에 추가
            currentRecent.remove(emoji)
            // This moves the emoji to the front. Example: tapping 😂 on the defaults gives [😂, 👍,
            // ❤️, 😮, 😢, 😡]; a new emoji added to a full list of ten pushes the last one out
            // through take(10).
            currentRecent.add(0, emoji)
            
            // 최대 10개까지만 저장
            val newRecent = currentRecent.take(10)
            
            // Firestore에 저장
            firestore.collection("users").document(userId)
                .update("recentReactions", newRecent)
                .await()
            
            // The StateFlow is changed only after the Firestore update succeeds. update fails if
            // the user document does not exist, and in that case the local order stays as it was.
            _recentReactions.value = newRecent
            
        } catch (e: Exception) {
            Log.w(TAG, "최근 반응 업데이트 실패", e)
        }
    }
    
    /**
     * 사용자의 최근 반응 로드
     */
    suspend fun loadUserRecentReactions(): Result<List<String>> {
        return try {
            // Signed-out callers get the defaults as a success, but the StateFlow itself is not
            // changed.
            val currentUser = auth.currentUser ?: return Result.success(
                listOf("👍", "❤️", "😂", "😮", "😢", "😡")
            )
            
            val userDoc = firestore.collection("users").document(currentUser.uid)
                .get()
                .await()
            
            // A missing field, or one that is not a list, falls back to the same six defaults used
            // at startup.
            val recentReactions = userDoc.get("recentReactions") as? List<String>
                ?: listOf("👍", "❤️", "😂", "😮", "😢", "😡")
            
            _recentReactions.value = recentReactions
            
            Log.d(TAG, "최근 반응 로드 완료: ${recentReactions.size}개")
            Result.success(recentReactions)
            
        } catch (e: Exception) {
            Log.e(TAG, "최근 반응 로드 실패", e)
            Result.failure(e)
        }
    }
    
    /**
     * 로컬 반응 캐시 업데이트
     */
    private fun updateLocalReactionCache(
        messageId: String,
        emoji: String,
        users: List<String>,
        userNames: List<String>
    ) {
        // The code works on copies, so the map and lists already published through the StateFlow
        // are never mutated in place.
        val currentCache = _messageReactions.value.toMutableMap()
        val currentMessageReactions = currentCache[messageId]?.toMutableList() ?: mutableListOf()
        
        // Each emoji occurs at most once per message here, so the first match is the entry to
        // replace or remove.
        val existingIndex = currentMessageReactions.indexOfFirst { it.emoji == emoji }
        
        if (users.isEmpty()) {
            // 사용자가 없으면 반응 제거
            if (existingIndex >= 0) {
                currentMessageReactions.removeAt(existingIndex)
            }
        } else {
            // 반응 업데이트 또는 추가
            val newReaction = MessageReaction(
                emoji = emoji,
                count = users.size,
                userIds = users
            )
            
            if (existingIndex >= 0) {
                currentMessageReactions[existingIndex] = newReaction
            } else {
                currentMessageReactions.add(newReaction)
            }
        }
        
        // 빈 리스트면 키 자체를 제거
        if (currentMessageReactions.isEmpty()) {
            // Removing the key, instead of storing an empty list, matches how observeChatReactions
            // builds its map, since it only creates keys that have reactions.
            currentCache.remove(messageId)
        } else {
            currentCache[messageId] = currentMessageReactions.toList()
        }
        
        _messageReactions.value = currentCache
    }
    
    /**
     * 반응 통계 조회
     */
    suspend fun getReactionStats(messageId: String): Result<ReactionStats> {
        return try {
            // A failed lookup is returned as a failure rather than as empty stats.
            val reactions = getMessageReactions(messageId).getOrThrow()
            
            // Example: 👍 with [a, b] and ❤️ with [a] give totalReactions 3, uniqueUsers 2,
            // mostPopularEmoji 👍 and the breakdown {👍=2, ❤️=1}. On a tie, maxByOrNull keeps the
            // first reaction in query order, and no reactions gives null.
            val stats = ReactionStats(
                totalReactions = reactions.sumOf { it.count },
                uniqueUsers = reactions.flatMap { it.userIds }.toSet().size,
                mostPopularEmoji = reactions.maxByOrNull { it.count }?.emoji,
                reactionBreakdown = reactions.associate { it.emoji to it.count }
            )
            
            Result.success(stats)
            
        } catch (e: Exception) {
            Log.e(TAG, "반응 통계 조회 실패: $messageId", e)
            Result.failure(e)
        }
    }
    
    /**
     * 메시지에 연관된 반응들 삭제
     */
    suspend fun deleteMessageReactions(messageId: String): Result<Unit> {
        return try {
            // All deletes are staged in one batch, so either every matching document goes or none
            // does; when no documents match, the commit has nothing to do.
            val batch = firestore.batch()
            
            // 해당 메시지의 모든 반응 조회
            val reactionDocs = firestore.collection(REACTIONS_COLLECTION)
                .whereEqualTo("messageId", messageId)
                .get()
                .await()
            
            // 배치로 삭제
            reactionDocs.documents.forEach { doc ->
                batch.delete(doc.reference)
            }
            
            batch.commit().await()
            
            // 로컬 캐시에서도 제거
            val currentCache = _messageReactions.value.toMutableMap()
            // The local entry is dropped only after the commit succeeds, so a failed commit leaves
            // the cache as it was.
            currentCache.remove(messageId)
            _messageReactions.value = currentCache
            
            Log.d(TAG, "메시지 반응 삭제 완료: $messageId")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "메시지 반응 삭제 실패: $messageId", e)
            Result.failure(e)
        }
    }
    
    /**
     * 채팅방에서 차단된 사용자의 반응 제거
     */
    suspend fun removeUserReactions(
        blockedUserId: String,
        chatId: String
    ): Result<Unit> {
        return try {
            val batch = firestore.batch()
            
            // 차단된 사용자가 포함된 채팅방 반응 조회
            val reactionDocs = firestore.collection(REACTIONS_COLLECTION)
                .whereEqualTo("chatId", chatId)
                .whereArrayContains("users", blockedUserId)
                .get()
                .await()
            
            // Each matched document is rewritten from the snapshot read above. These writes are
            // staged in a batch, not in a transaction, so the lists are not read again at commit
            // time.
            reactionDocs.documents.forEach { doc ->
                val users = doc.get("users") as? List<String> ?: emptyList()
                val userNames = doc.get("userNames") as? List<String> ?: emptyList()
                
                // filter removes every occurrence of the id, while the name list below loses only
                // the entry at the first index.
                val newUsers = users.filter { it != blockedUserId }
                val newUserNames = userNames.toMutableList()
                
                // 차단된 사용자의 이름도 제거
                val blockedIndex = users.indexOf(blockedUserId)
                // The bounds check skips removing a name when "userNames" is shorter than "users",
                // so a mismatched document cannot cause an index error.
                if (blockedIndex >= 0 && blockedIndex < newUserNames.size) {
                    newUserNames.removeAt(blockedIndex)
                }
                
                // As in removeReaction, a reaction left with no users is deleted, not stored
                // empty.
                if (newUsers.isEmpty()) {
                    // 사용자가 없으면 문서 삭제
                    batch.delete(doc.reference)
                } else {
                    // 차단된 사용자 제거하고 업데이트
                    batch.update(doc.reference, mapOf(
                        "users" to newUsers,
                        "userNames" to newUserNames,
                        "lastUpdated" to Timestamp.now()
                    ))
                }
            }
            
            // This method writes only to Firestore and leaves messageReactions untouched.
            batch.commit().await()
            
            Log.d(TAG, "차단된 사용자 반응 제거 완료: $blockedUserId")
            Result.success(Unit)
            
        } catch (e: Exception) {
            Log.e(TAG, "차단된 사용자 반응 제거 실패: $blockedUserId", e)
            Result.failure(e)
        }
    }
}
