/*
 * Carries WebRTC offer and answer SDP and ICE candidates between two peers through Realtime
 * Database nodes under a per-user, per-device signaling path. The offerer writes its offer and
 * candidates, then subscribes to the answer and answer candidates with listenAsOfferer. The
 * answerer writes its answer and candidates. Every subscription is stored with its reference so
 * that removeAllListeners can detach it, and clearSignaling deletes the whole device subtree. No
 * write reports its result to the caller.
 */
package com.lanrivan.spiderdesk.rtc

import android.util.Log
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.webrtc.IceCandidate

/**
 * Firebase RTDB 시그널링 채널 — SDP/ICE 교환.
 *
 * 경로:
 *   `/{uid}/signaling/{deviceId}/offer`             : set({sdp, from, epoch, ts})
 *   `/{uid}/signaling/{deviceId}/answer`            : set({sdp, from, ts})
 *   `/{uid}/signaling/{deviceId}/offerCandidates`    : push({candidate, sdpMid, sdpMLineIndex, from, ts})
 *   `/{uid}/signaling/{deviceId}/answerCandidates`   : push(동일)
 *
 * 관리자App (offerer) 측 사용법:
 *   - offer 게시 후 [listenAsOfferer]로 answer + answerCandidates 구독
 * 안드로이드앱 (answerer) 측 사용법:
 *   - [sendAnswer]로 답 set, [pushAnswerCandidate]로 후보 push
 */
class FirebaseSignaling {

    /**
     * All paths built in the companion object are relative to the root of this one database
     * instance.
     */
    private val db = FirebaseDatabase.getInstance("https://rtdb.example")
    /**
     * Registrations are kept as (reference, listener) pairs so they can be detached later. Value
     * and child listeners are stored in separate lists so that each removeEventListener call
     * resolves to the overload matching its listener type.
     */
    private val listeners = mutableListOf<Pair<DatabaseReference, ValueEventListener>>()
    private val childListeners = mutableListOf<Pair<DatabaseReference, ChildEventListener>>()

    // ────── 관리자App (offerer) 측 ──────

    /** Offer 게시 */
    fun sendOffer(uid: String, deviceId: String, sdp: String, fromId: String) {
        // setValue replaces the whole offer node, so a new offer overwrites any earlier one. epoch
        // and ts come from two separate clock reads and can differ by a millisecond.
        db.getReference(offerPath(uid, deviceId))
            .setValue(mapOf(
                "sdp" to sdp,
                "from" to fromId,
                "epoch" to System.currentTimeMillis(),
                "ts" to System.currentTimeMillis(),
            ))
            .addOnSuccessListener { Log.d(TAG, "Offer PUT: device=$deviceId from=$fromId sdp_len=${sdp.length}") }
            .addOnFailureListener { Log.e(TAG, "Offer PUT failed: ${it.message}") }
    }

    /** 본인 offerCandidate push */
    fun pushOfferCandidate(uid: String, deviceId: String, candidate: IceCandidate, fromId: String) {
        // push() adds a child under a new generated key, so each candidate is kept alongside the
        // others rather than overwriting them. Unlike the offer and answer writes, no success or
        // failure callback is attached.
        db.getReference(offerCandidatesPath(uid, deviceId)).push().setValue(mapOf(
            "candidate" to candidate.sdp,
            "sdpMid" to candidate.sdpMid,
            "sdpMLineIndex" to candidate.sdpMLineIndex,
            "from" to fromId,
            "ts" to System.currentTimeMillis(),
        ))
    }

    /**
     * offerer 측 수신 — answer + answerCandidates 구독.
     */
    fun listenAsOfferer(uid: String, deviceId: String, listener: SignalingListener) {
        // answer 구독
        val ansRef = db.getReference(answerPath(uid, deviceId))
        // A value listener fires once with the current value when it is attached and again on
        // every change. An answer written before subscribing is therefore delivered immediately,
        // and a rewritten answer is delivered again.
        val ansListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // An absent node, or one without sdp (for example after clearSignaling deletes
                // it), returns without notifying the listener.
                val sdp = snapshot.child("sdp").getValue(String::class.java) ?: return
                // Falls back to the deviceId being listened on when the answer carries no sender.
                val from = snapshot.child("from").getValue(String::class.java) ?: deviceId
                Log.d(TAG, "Answer received: device=$deviceId from=$from")
                listener.onAnswerReceived(sdp, from)
            }
            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "Answer listen cancelled: ${error.message}")
            }
        }
        ansRef.addValueEventListener(ansListener)
        listeners.add(ansRef to ansListener)

        // answerCandidates 구독 (ChildEventListener — push된 각 후보 개별 이벤트)
        val ansCandRef = db.getReference(answerCandidatesPath(uid, deviceId))
        // onChildAdded fires for every existing child when the listener is attached and then for
        // each later push. Candidates pushed before the subscription are not missed.
        val candListener = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                val candSdp = snapshot.child("candidate").getValue(String::class.java) ?: return
                // A missing sdpMid becomes "0" and a missing index becomes 0. A record without a
                // candidate string is dropped.
                val sdpMid = snapshot.child("sdpMid").getValue(String::class.java) ?: "0"
                val sdpMLineIndex = snapshot.child("sdpMLineIndex").getValue(Int::class.java) ?: 0
                listener.onAnswerCandidateReceived(IceCandidate(sdpMid, sdpMLineIndex, candSdp))
            }
            // Only additions matter; edits, moves and deletions of candidate children are ignored.
            override fun onChildChanged(s: DataSnapshot, p: String?) {}
            override fun onChildMoved(s: DataSnapshot, p: String?) {}
            override fun onChildRemoved(s: DataSnapshot) {}
            override fun onCancelled(e: DatabaseError) {
                Log.e(TAG, "AnswerCandidates listen cancelled: ${e.message}")
            }
        }
        // Each call adds another pair of listeners. Calling it twice for the same device delivers
        // every event twice until removeAllListeners runs.
        ansCandRef.addChildEventListener(candListener)
        childListeners.add(ansCandRef to candListener)
    }

    // ────── 안드로이드앱 (answerer) 측 ──────

    /** Answer 게시 */
    fun sendAnswer(uid: String, deviceId: String, sdp: String, fromId: String) {
        // Overwrites the answer node, which re-fires any offerer value listener on it.
        db.getReference(answerPath(uid, deviceId))
            .setValue(mapOf("sdp" to sdp, "from" to fromId, "ts" to System.currentTimeMillis()))
            .addOnSuccessListener { Log.d(TAG, "Answer PUT: device=$deviceId") }
            .addOnFailureListener { Log.e(TAG, "Answer PUT failed: ${it.message}") }
    }

    /** 답쪽 candidate push (= answerCandidates) */
    fun pushAnswerCandidate(uid: String, deviceId: String, candidate: IceCandidate, fromId: String) {
        db.getReference(answerCandidatesPath(uid, deviceId)).push().setValue(mapOf(
            "candidate" to candidate.sdp,
            "sdpMid" to candidate.sdpMid,
            "sdpMLineIndex" to candidate.sdpMLineIndex,
            "from" to fromId,
            "ts" to System.currentTimeMillis(),
        ))
    }

    // ────── 정리 ──────

    /** `/{uid}/signaling/{deviceId}` 통째로 삭제 */
    fun clearSignaling(uid: String, deviceId: String) {
        // Removes offer, answer and both candidate lists in one write. Attached listeners stay
        // registered, and the answer listener then sees a snapshot without sdp and ignores it.
        db.getReference(signalingPath(uid, deviceId)).removeValue()
            .addOnSuccessListener { Log.d(TAG, "Signaling DELETE: device=$deviceId") }
            .addOnFailureListener { Log.e(TAG, "Signaling DELETE failed: ${it.message}") }
    }

    /** 모든 리스너 제거 */
    fun removeAllListeners() {
        // Detaches every subscription this instance made, across all devices, not just one.
        listeners.forEach { (ref, lis) -> ref.removeEventListener(lis) }
        listeners.clear()
        childListeners.forEach { (ref, lis) -> ref.removeEventListener(lis) }
        childListeners.clear()
    }

    // ────── 콜백 ──────

    interface SignalingListener {
        /**
         * The offer callbacks have empty defaults; nothing in this class calls them, so
         * offerer-side implementers need only the answer callbacks.
         */
        fun onOfferReceived(sdp: String, from: String) {}
        fun onAnswerReceived(sdp: String, from: String)
        fun onOfferCandidateReceived(candidate: IceCandidate) {}
        fun onAnswerCandidateReceived(candidate: IceCandidate)
    }

    companion object {
        private const val TAG = "FbSig"

        // ────── Path builders ──────
        fun signalingPath(uid: String, deviceId: String) = "$uid/signaling/$deviceId"
        /**
         * Paths have no leading slash and are resolved from the database root. For example, uid
         * "u1" and device "d7" give "u1/signaling/d7/offer".
         */
        fun offerPath(uid: String, deviceId: String) = "${signalingPath(uid, deviceId)}/offer"
        fun answerPath(uid: String, deviceId: String) = "${signalingPath(uid, deviceId)}/answer"
        fun offerCandidatesPath(uid: String, deviceId: String) = "${signalingPath(uid, deviceId)}/offerCandidates"
        fun answerCandidatesPath(uid: String, deviceId: String) = "${signalingPath(uid, deviceId)}/answerCandidates"
    }
}
