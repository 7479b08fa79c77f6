/*
 * Coordinates WebRTC call setup through Firestore. A calls document keyed by the chat id holds the
 * caller, receiver, type, status and the SDP offer and answer. Each participant appends ICE
 * candidates under its own user id. The caller runs createCall, which writes that document and
 * then pushes a notification; the receiver answers or rejects by updating the same document. Both
 * sides watch the call and the other peer's candidates through snapshot-listener flows that detach
 * when collection stops.
 */
package com.lanrivan.spiderdesk.rtc

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import com.lanrivan.spiderdesk.data.NotificationRepository
import kotlinx.coroutines.tasks.await
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CallSignalingService @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {

    companion object {
        private const val CALLS_COLLECTION = "calls"
        private const val CANDIDATES_COLLECTION = "candidates"
    }

    enum class CallType { AUDIO, VIDEO }

    enum class CallStatus {
        CALLING,
        RINGING,
        CONNECTED,
        ENDED,
        REJECTED
    }

    /**
     * Every field has a default so Firestore's toObject can build it. The enums are read back from
     * the name strings that createCall stores.
     */
    data class CallData(
        val callId: String = "",
        val callerId: String = "",
        val receiverId: String = "",
        val callType: CallType = CallType.AUDIO,
        val status: CallStatus = CallStatus.CALLING,
        val offer: String? = null,
        val answer: String? = null,
        val createdAt: Timestamp = Timestamp.now()
    )

    data class CandidateData(
        val sdpMid: String = "",
        val sdpMLineIndex: Int = 0,
        val candidate: String = ""
    )

    suspend fun createCall(
        chatId: String,
        receiverId: String,
        callType: CallType,
        offerSdp: SessionDescription
    ): String {
        /**
         * Throws before anything is written when no user is signed in.
         */
        val currentUser = auth.currentUser ?: throw IllegalStateException("User not logged in")
        
        val data = hashMapOf(
            "callId" to chatId,
            "callerId" to currentUser.uid,
            "receiverId" to receiverId,
            "callType" to callType.name,
            "status" to CallStatus.CALLING.name,
            "offer" to offerSdp.description,
            "createdAt" to Timestamp.now()
        )
        
        /**
         * set replaces any earlier call stored under the same chat id, resetting status to CALLING
         * and clearing answer. Candidate subcollections from that earlier call are not removed by
         * set.
         */
        firestore.collection(CALLS_COLLECTION)
            .document(chatId)
            .set(data)
            .await()

        // The receiver is told by a call_invitation push; its accept opens the call as incoming.
        val callerName = firestore.collection("users").document(currentUser.uid).get().await().getString("nickname") ?: "Unknown"
        /**
         * runCatching swallows a failed push, so the id is still returned. The nickname read above
         * is outside it, so a failed read throws after the call document already exists.
         */
        runCatching {
            NotificationRepository(firestore, auth).sendNotification(receiverId, callerName, "${callerName}님의 전화", mapOf(
                "type" to "call_invitation", "callerName" to callerName, "callType" to callType.name.lowercase(), "chatId" to chatId
            ))
        }
            
        /**
         * The id is the chat id, and every other method here takes it as callId.
         */
        return chatId
    }

    /**
     * update fails on a missing document, so answering a call that was never created throws from
     * await.
     */
    suspend fun answerCall(callId: String, answerSdp: SessionDescription) {
        val updates = mapOf(
            "answer" to answerSdp.description,
            "status" to CallStatus.CONNECTED.name
        )
        
        firestore.collection(CALLS_COLLECTION)
            .document(callId)
            .update(updates)
            .await()
    }

    /**
     * Only status changes; offer and answer stay in the document.
     */
    suspend fun rejectCall(callId: String) {
        firestore.collection(CALLS_COLLECTION)
            .document(callId)
            .update("status", CallStatus.REJECTED.name)
            .await()
    }

    suspend fun endCall(callId: String) {
        firestore.collection(CALLS_COLLECTION)
            .document(callId)
            .update("status", CallStatus.ENDED.name)
            .await()
    }

    suspend fun addIceCandidate(callId: String, candidate: IceCandidate) {
        // Returns silently when signed out, so the candidate is dropped.
        val currentUser = auth.currentUser ?: return
        
        // A null sdpMid is stored as an empty string, which matches CandidateData's default.
        val candidateData = hashMapOf(
            "sdpMid" to (candidate.sdpMid ?: ""),
            "sdpMLineIndex" to candidate.sdpMLineIndex,
            "candidate" to candidate.sdp
        )
        
        // Each candidate gets an auto-id document under calls/{callId}/candidates/{own uid}/items.
        // The peer reads that path through observeRemoteCandidates by passing this user's uid.
        firestore.collection(CALLS_COLLECTION)
            .document(callId)
            .collection(CANDIDATES_COLLECTION)
            .document(currentUser.uid)
            .collection("items")
            .add(candidateData)
            .await()
    }

    fun observeCall(callId: String): Flow<CallData?> = callbackFlow {
        val listener = firestore.collection(CALLS_COLLECTION)
            .document(callId)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(error)
                    return@addSnapshotListener
                }
                // A missing document gives null here, so observers receive null when the call does
                // not exist.
                val data = snapshot?.toObject(CallData::class.java)
                trySend(data)
            }
        
        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose {
            listener.remove()
        }
    }

    fun observeRemoteCandidates(callId: String, remotePeerId: String): Flow<List<CandidateData>> =
        callbackFlow {
            val listener = firestore.collection(CALLS_COLLECTION)
                .document(callId)
                .collection(CANDIDATES_COLLECTION)
                .document(remotePeerId)
                .collection("items")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        close(error)
                        return@addSnapshotListener
                    }
                    // Every snapshot emits the full candidate list so far, not just new entries.
                    // Consumers see earlier candidates again on each emission.
                    val candidates = snapshot?.documents?.mapNotNull { doc ->
                        doc.toObject(CandidateData::class.java)
                    } ?: emptyList()
                    trySend(candidates)
                }
            
            awaitClose {
                listener.remove()
            }
        }

    fun observeIncomingCalls(): Flow<CallData?> = callbackFlow {
        val currentUser = auth.currentUser ?: run {
            // With no signed-in user the flow completes without emitting anything.
            close()
            return@callbackFlow
        }
        
        val listener = firestore.collection(CALLS_COLLECTION)
            .whereEqualTo("receiverId", currentUser.uid)
            .whereEqualTo("status", CallStatus.CALLING.name)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(error)
                    return@addSnapshotListener
                }
                // Among the user's CALLING calls the newest createdAt wins. An empty result emits
                // null, for example once the only ringing call is answered.
                val data = snapshot?.documents?.mapNotNull { doc ->
                    doc.toObject(CallData::class.java)
                }?.maxByOrNull { it.createdAt } // Get the latest if multiple
                trySend(data)
            }
            
        awaitClose {
            listener.remove()
        }
    }
}
