/*
 * Keeps the signed-in user's presence status, and a map of every user's status, in sync with the
 * Firestore "users" collection, and exposes both as StateFlows. An auth state listener registered
 * at construction starts two snapshot listeners whenever a user is present: one on the user's own
 * document feeds currentUserStatus, and one on the whole collection rebuilds userStatuses. Writes
 * go through updateUserStatus or setOffline, which update the document and then set the local
 * flow; the own-document listener then delivers the stored values. handleAppStateChange switches
 * to AWAY in the background and restores the saved status in the foreground. cleanup removes all
 * three listeners.
 */
package com.lanrivan.spiderdesk.feature.user

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Listeners start whenever a user is signed in, including a sign-in after this singleton is built.
 */
@Singleton
class UserStatusManager @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) {
    /**
     * Holds the signed-in user's status; it stays at the default UserStatusData until the first
     * successful write or snapshot.
     */
    private val _currentUserStatus = MutableStateFlow(UserStatusData())
    val currentUserStatus = _currentUserStatus.asStateFlow()
    
    /**
     * Keyed by Firestore document id and replaced as a whole on every collection snapshot.
     */
    private val _userStatuses = MutableStateFlow<Map<String, UserStatusData>>(emptyMap())
    val userStatuses: StateFlow<Map<String, UserStatusData>> = _userStatuses.asStateFlow()
    
    /**
     * Registrations are replaced on each sign-in event and released by cleanup.
     */
    private var statusListener: ListenerRegistration? = null
    private var usersStatusListener: ListenerRegistration? = null
    
    /**
     * Status saved on going to the background so the foreground return can restore it; null means
     * nothing is saved.
     */
    private var statusBeforeBackground: UserStatus? = null
    
    private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        if (firebaseAuth.currentUser != null) {
            // Removing the old registrations first keeps repeated auth events for a signed-in user
            // from stacking duplicate listeners.
            statusListener?.remove()
            usersStatusListener?.remove()
            startListeningToUserStatus()
            startListeningToAllUsersStatus()
        }
    }
    
    init {
        // Firebase also calls a newly added listener with the current auth state, so a user who is
        // already signed in gets listeners at once.
        auth.addAuthStateListener(authStateListener)
    }
    
    /**
     * 사용자 상태 업데이트
     */
    suspend fun updateUserStatus(
        status: UserStatus,
        statusMessage: String? = null,
        customEmoji: String? = null
    ): Result<Unit> {
        return try {
            // This exception, like any failure of the write, is caught below and returned as
            // Result.failure instead of thrown.
            val currentUser = auth.currentUser ?: throw IllegalStateException("User not logged in")
            val uid = currentUser.uid
            
            // isOnline is true for every status except OFFLINE, so AWAY and BUSY still count as
            // online.
            val statusData = UserStatusData(
                userId = uid,
                status = status,
                statusMessage = statusMessage,
                lastSeen = System.currentTimeMillis(),
                isOnline = status != UserStatus.OFFLINE,
                customStatusEmoji = customEmoji
            )
            
            // Firestore update changes only the listed fields and fails if the user document does
            // not exist.
            firestore.collection("users")
                .document(uid)
                .update(
                    "status", status.name,
                    "statusMessage", statusMessage,
                    "lastSeen", System.currentTimeMillis(),
                    "isOnline", status != UserStatus.OFFLINE,
                    "customStatusEmoji", customEmoji
                )
                .await()
            
            // The local flow changes only after the write succeeds, so a failed write leaves it
            // untouched.
            _currentUserStatus.value = statusData
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 온라인 상태로 설정
     */
    suspend fun setOnline(): Result<Unit> {
        // Passing no message or emoji writes null to both fields, clearing any earlier ones.
        return updateUserStatus(UserStatus.ONLINE)
    }
    
    /**
     * 오프라인 상태로 설정
     */
    suspend fun setOffline(): Result<Unit> {
        return try {
            val currentUser = auth.currentUser ?: throw IllegalStateException("User not logged in")
            val uid = currentUser.uid
            
            // Unlike updateUserStatus, this leaves statusMessage and customStatusEmoji unchanged
            // in the document.
            firestore.collection("users")
                .document(uid)
                .update(
                    "status", UserStatus.OFFLINE.name,
                    "lastSeen", System.currentTimeMillis(),
                    "isOnline", false
                )
                .await()
            
            // copy keeps the local message and emoji, matching the fields left unchanged in the
            // document.
            _currentUserStatus.value = _currentUserStatus.value.copy(
                status = UserStatus.OFFLINE,
                lastSeen = System.currentTimeMillis(),
                isOnline = false
            )
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 백그라운드/포그라운드 상태 전환
     */
    fun handleAppStateChange(isInForeground: Boolean) {
        // Each call launches in a new scope that is tied to no lifecycle, and the Result of each
        // update is ignored.
        CoroutineScope(Dispatchers.IO).launch {
            if (isInForeground) {
                // 포그라운드 복귀 시 이전 상태로 복원
                val previousStatus = statusBeforeBackground ?: _currentUserStatus.value.status
                statusBeforeBackground = null
                // A saved or current OFFLINE becomes ONLINE, so a successful foreground return
                // writes a status other than OFFLINE.
                if (previousStatus != UserStatus.OFFLINE) {
                    updateUserStatus(previousStatus)
                } else {
                    setOnline()
                }
            } else {
                // 백그라운드 전환 시 "다른 용무 중"이나 "숨김"이 아니면 "자리비움" 설정
                if (_currentUserStatus.value.status != UserStatus.BUSY && 
                    _currentUserStatus.value.status != UserStatus.INVISIBLE) {
                    // If the status is already AWAY, AWAY is what gets saved and later restored.
                    statusBeforeBackground = _currentUserStatus.value.status
                    updateUserStatus(UserStatus.AWAY)
                }
            }
        }
    }
    
    /**
     * 특정 사용자의 상태 조회
     */
    fun getUserStatus(userId: String): UserStatusData? {
        // Returns null for an unknown id, before the first collection snapshot, or for a document
        // that was skipped as malformed.
        return _userStatuses.value[userId]
    }
    
    /**
     * 마지막 접속 시간을 사람이 읽기 쉬운 형태로 변환
     */
    fun getLastSeenText(lastSeen: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - lastSeen
        
        // The limits are one minute, hour, day and week in milliseconds, and integer division
        // truncates: a diff of 150_000 gives "2분 전 접속"; a lastSeen in the future gives a negative
        // diff and falls into the first branch.
        return when {
            diff < 60_000 -> "방금 접속"
            diff < 3_600_000 -> "${diff / 60_000}분 전 접속"
            diff < 86_400_000 -> "${diff / 3_600_000}시간 전 접속"
            diff < 604_800_000 -> "${diff / 86_400_000}일 전 접속"
            else -> "오래전 접속"
        }
    }
    
    private fun startListeningToUserStatus() {
        // Does nothing when no user is signed in.
        auth.currentUser?.uid?.let { uid ->
            statusListener = firestore.collection("users")
                .document(uid)
                .addSnapshotListener { snapshot, error ->
                    if (error != null) return@addSnapshotListener
                    
                    snapshot?.let { doc ->
                        try {
                            // A missing status counts as OFFLINE and a missing lastSeen becomes
                            // now; an unknown status string makes valueOf throw, so the whole
                            // snapshot is ignored.
                            val statusData = UserStatusData(
                                userId = uid,
                                status = UserStatus.valueOf(doc.getString("status") ?: "OFFLINE"),
                                statusMessage = doc.getString("statusMessage"),
                                lastSeen = doc.getLong("lastSeen") ?: System.currentTimeMillis(),
                                isOnline = doc.getBoolean("isOnline") ?: false,
                                customStatusEmoji = doc.getString("customStatusEmoji")
                            )
                            _currentUserStatus.value = statusData
                        } catch (e: Exception) {
                            // Malformed status data is ignored
                        }
                    }
                }
        }
    }
    
    private fun startListeningToAllUsersStatus() {
        // Any change to any user document delivers the full collection, and the map is rebuilt
        // from scratch.
        usersStatusListener = firestore.collection("users")
            .addSnapshotListener { snapshot, error ->
                if (error != null) return@addSnapshotListener
                
                snapshot?.let { querySnapshot ->
                    val statusMap = mutableMapOf<String, UserStatusData>()
                    
                    querySnapshot.documents.forEach { doc ->
                        try {
                            val userId = doc.id
                            val statusData = UserStatusData(
                                userId = userId,
                                status = UserStatus.valueOf(doc.getString("status") ?: "OFFLINE"),
                                statusMessage = doc.getString("statusMessage"),
                                lastSeen = doc.getLong("lastSeen") ?: System.currentTimeMillis(),
                                isOnline = doc.getBoolean("isOnline") ?: false,
                                customStatusEmoji = doc.getString("customStatusEmoji")
                            )
                            statusMap[userId] = statusData
                        } catch (e: Exception) {
                            // Users with malformed status data are skipped
                        }
                    }
                    
                    // Assigning a new map drops users whose documents were deleted.
                    _userStatuses.value = statusMap
                }
            }
    }
    
    fun cleanup() {
        // Once the auth listener is removed, later sign-ins no longer restart the status
        // listeners.
        auth.removeAuthStateListener(authStateListener)
        statusListener?.remove()
        usersStatusListener?.remove()
    }
}
