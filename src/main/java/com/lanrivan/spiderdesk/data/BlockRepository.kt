/*
 * Keeps a live, newest-first list of the accounts the signed-in user has blocked, read from that
 * user's blockedUsers subcollection. It also offers one-shot block, unblock and fetch calls
 * against the same path. A snapshot listener fills two state flows: the full list, and a set of
 * ids that isUserBlocked reads synchronously. Writes from blockUser or unblockUser reach those
 * flows only through the listener. Failures come back as Result.failure or as an empty list, and
 * are not thrown.
 */
package com.lanrivan.spiderdesk.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.lanrivan.spiderdesk.data.model.BlockedUser
import java.time.LocalDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

/**
 * 차단 관리를 위한 Repository
 */
@Singleton
class BlockRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    
    private val _blockedUsers = MutableStateFlow<List<BlockedUser>>(emptyList())
    val blockedUsers: StateFlow<List<BlockedUser>> = _blockedUsers.asStateFlow()
    
    /**
     * This set is built from the same snapshot as _blockedUsers, so the two always describe one
     * state, and a repeated userId collapses into a single entry.
     */
    private val _blockedUserIds = MutableStateFlow<Set<String>>(emptySet())
    val blockedUserIds: StateFlow<Set<String>> = _blockedUserIds.asStateFlow()
    
    private var registration: ListenerRegistration? = null
    /**
     * This is the uid that the current registration serves, and it is null when nothing is
     * registered.
     */
    private var listeningUid: String? = null
    
    /**
     * Listening follows the signed-in account. While no user is signed in, both flows stay
     * empty.
     */
    init {
        loadBlockedUsers()
        // The direct call covers a user who is already signed in at construction, and the listener
        // covers later sign-ins, sign-outs and account switches.
        auth.addAuthStateListener { loadBlockedUsers() }
    }
    
    /**
     * 현재 사용자의 차단 목록을 로드
     */
    @Synchronized
    private fun loadBlockedUsers() {
        val currentUser = auth.currentUser
        // Auth listeners may fire again for the same user. For example, if A is listening and the
        // listener fires again with A, nothing changes. If the user switches to B, A's listener is
        // removed, the flows are cleared and B is subscribed.
        if (currentUser != null && currentUser.uid == listeningUid) return
        registration?.remove()
        registration = null
        listeningUid = currentUser?.uid
        // The flows are cleared before the new listener delivers, so one account's blocks never
        // show under another account.
        _blockedUsers.value = emptyList()
        _blockedUserIds.value = emptySet()
        if (currentUser == null) return
        
        registration = firestore.collection("users")
            .document(currentUser.uid)
            .collection("blockedUsers")
            .addSnapshotListener { snapshot, _ ->
                snapshot?.let { docs ->
                    val blocked = docs.documents.mapNotNull { doc ->
                        doc.data?.let { data ->
                            BlockedUser.fromMap(data)
                        }
                    }.sortedByDescending { it.blockedAt }
                    
                    _blockedUsers.value = blocked
                    _blockedUserIds.value = blocked.map { it.userId }.toSet()
                }
            }
    }
    
    /**
     * 사용자 차단
     */
    suspend fun blockUser(
        userId: String,
        handle: String,
        nickname: String,
        profileImageUrl: String,
        reason: String? = null
    ): Result<Unit> {
        return try {
            val currentUser = auth.currentUser
                ?: return Result.failure(Exception("User not logged in"))
            
            val blockedUser = BlockedUser(
                userId = userId,
                handle = handle,
                nickname = nickname,
                profileImageUrl = profileImageUrl,
                blockedAt = LocalDateTime.now(),
                reason = reason
            )
            
            firestore.collection("users")
                .document(currentUser.uid)
                .collection("blockedUsers")
                .document(userId)
                .set(blockedUser.toMap())
                .await()
            
            // Success means the write completed. The flows change only once the snapshot listener
            // sees the new document.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 사용자 차단 해제
     */
    suspend fun unblockUser(userId: String): Result<Unit> {
        return try {
            val currentUser = auth.currentUser
                ?: return Result.failure(Exception("User not logged in"))
            
            firestore.collection("users")
                .document(currentUser.uid)
                .collection("blockedUsers")
                .document(userId)
                .delete()
                .await()
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 특정 사용자가 차단된 상태인지 확인
     */
    fun isUserBlocked(userId: String): Boolean {
        // This reads the cached set without any network call. It returns false before the first
        // snapshot arrives and while no user is signed in.
        return _blockedUserIds.value.contains(userId)
    }
    
    /**
     * 차단 목록 가져오기 (일회성)
     */
    suspend fun getBlockedUsers(): List<BlockedUser> {
        // This queries Firestore directly, independent of the live listener. Being signed out and
        // any failure both yield an empty list, the same as having no blocks.
        return try {
            val currentUser = auth.currentUser ?: return emptyList()
            
            val docs = firestore.collection("users")
                .document(currentUser.uid)
                .collection("blockedUsers")
                .get()
                .await()
            
            docs.documents.mapNotNull { doc ->
                doc.data?.let { data ->
                    BlockedUser.fromMap(data)
                }
            }.sortedByDescending { it.blockedAt }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
