/*
 * Loads the devices a signed-in user can view from Firebase Realtime Database and Firestore, and
 * publishes them with groups, thumbnails and a status string through state flows. It also drives
 * one WebRTC viewing session at a time. loadDevices should finish before connect or
 * updateVisibleDevices, because both look up owner uids and online flags in the loaded list.
 * connect builds a peer connection through WebRtcManager, opens a Hub SSE stream for the answer
 * and ICE candidates, sends an offer and writes a controlState record under the device owner's
 * uid. A thumbnail manager shares the EGL context, factory, SSE signaling and viewer id, and
 * onCleared tears all of them down.
 */
package com.lanrivan.spiderdesk.feature.liveview

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.rtc.FirebaseSignaling
import com.lanrivan.spiderdesk.rtc.HubSseSignaling
import com.lanrivan.spiderdesk.rtc.ThumbnailPeerManager
import com.lanrivan.spiderdesk.rtc.WebRtcManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

/**
 * 실시간 화면 보기 ViewModel (Hub SSE Signaling 기반)
 *
 * - 디바이스 목록 로딩 (Firebase RTDB + Firestore)
 * - WebRTC 연결 (Hub SSE를 통한 signaling)
 * - 비디오 스트림 수신
 */
class LiveViewViewModel @Inject constructor(
    application: Application,
    private val webRtcManager: WebRtcManager
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "LiveViewVM"
    }

    // --- Device & connection state ---
    private val _devices = MutableStateFlow<List<DeviceInfo>>(emptyList())
    val devices: StateFlow<List<DeviceInfo>> = _devices.asStateFlow()

    /**
     * Keyed by RTDB group id; the value pairs the group's name (or its id when no name is stored)
     * with the device ids listed under deviceIds.
     */
    private val _groups = MutableStateFlow<Map<String, Pair<String, List<String>>>>(emptyMap())
    val groups: StateFlow<Map<String, Pair<String, List<String>>>> = _groups.asStateFlow()

    /**
     * Free-form status text, written from the loading coroutine and from WebRTC and SSE callbacks,
     * so it also carries load and signaling errors.
     */
    private val _connectionState = MutableStateFlow("Disconnected")
    val connectionState: StateFlow<String> = _connectionState.asStateFlow()

    // --- Thumbnail grid support ---
    private val _thumbnails = MutableStateFlow<Map<String, Bitmap>>(emptyMap())
    /**
     * Replaced with a fresh copy of the manager's cache on every update, so collectors always
     * receive a new map instance.
     */
    val thumbnails: StateFlow<Map<String, Bitmap>> = _thumbnails.asStateFlow()

    private var thumbnailManager: ThumbnailPeerManager? = null

    // --- WebRTC ---
    private var eglBase: EglBase? = null
    /**
     * Replaced on each connect; the SSE and SDP callbacks read this field when they fire rather
     * than capturing a connection.
     */
    private var peerConnection: PeerConnection? = null
    /**
     * Invoked from the peer connection observer with the first video track of an added stream.
     */
    var onVideoTrackReceived: ((VideoTrack) -> Unit)? = null
    var onVideoFrameReceived: ((ByteArray, Boolean) -> Unit)? = null
    /**
     * Keeps the last received track so a view that attaches later can still bind to it.
     */
    var remoteVideoTrack: VideoTrack? = null
        private set

    // --- Control ---
    private var targetDeviceId: String? = null
    /**
     * Together with targetDeviceId, records which controlState entry this viewer claimed, so the
     * next connect or onCleared can release it.
     */
    private var targetOwnerUid: String? = null
    /**
     * Guards initFactory, which both initThumbnailManager and connect may call first.
     */
    private var factoryInitialized = false

    // --- Signaling (Hub SSE + FirebaseSignaling) ---
    private val hubSignaling = HubSseSignaling()
    private val firebaseSignaling = FirebaseSignaling()
    /**
     * Built once per view model as "mobile-" plus the current time in base 36; the same id goes to
     * SSE signaling, thumbnails and the controlState record.
     */
    private val viewerId = "mobile-${System.currentTimeMillis().toString(36)}"

    // =====================================================
    // Device + Group loading
    // =====================================================

    fun loadDevices() {
        // Runs in viewModelScope, so it is cancelled with the view model; each await completes
        // before the next read starts.
        viewModelScope.launch {
            try {
                val uid = getCurrentUid() ?: run {
                    _connectionState.value = "Not authenticated"
                    return@launch
                }
                _connectionState.value = "Loading devices..."

                val database = FirebaseDatabase.getInstance("https://rtdb.example")
                val firestore = FirebaseFirestore.getInstance()
                val userEmail = FirebaseAuth.getInstance().currentUser?.email ?: ""

                // Locations collection에서 공유된 userId 목록 가져오기
                val locationsSnapshot = firestore.collection("locations")
                    .whereArrayContains("sharedWith", userEmail)
                    .get()
                    .await()

                // Seeded with the caller's own uid, so the user's own devices are always read and
                // repeated owners from several locations collapse to one read.
                val sharedUserIds = mutableSetOf(uid)
                locationsSnapshot.documents.forEach { doc ->
                    doc.getString("userId")?.let { sharedUserIds.add(it) }
                }

                val allDevices = mutableListOf<DeviceInfo>()

                // 그룹 로드 ({uid}/groups)
                val groupMap = mutableMapOf<String, Pair<String, List<String>>>()
                // A failed group read is only logged, so devices still load, just without group
                // names.
                try {
                    val groupsSnapshot = database.getReference("$uid/groups").get().await()
                    for (child in groupsSnapshot.children) {
                        val gid = child.key ?: continue
                        val gname = child.child("name").getValue(String::class.java) ?: gid
                        val ids = mutableListOf<String>()
                        for (dc in child.child("deviceIds").children) {
                            dc.getValue(String::class.java)?.let { ids.add(it) }
                        }
                        groupMap[gid] = Pair(gname, ids)
                        Log.d(TAG, "Group: $gname → devices: $ids")
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to load groups from RTDB", e)
                }

                // 모든 공유 사용자의 디바이스 로드
                for (userId in sharedUserIds) {
                    // A failure here is not caught locally; it jumps to the outer catch, and the
                    // previous device and group lists stay published.
                    val snapshot = database.getReference("$userId/devices").get().await()
                    if (!snapshot.exists()) continue

                    for (child in snapshot.children) {
                        val deviceId = child.key ?: continue
                        // Name falls back from name to pcName to the RTDB key.
                        val name = child.child("name").getValue(String::class.java)
                            ?: child.child("pcName").getValue(String::class.java)
                            ?: deviceId
                        // An explicit boolean online field wins; otherwise the device counts as
                        // online only when status is the string "online".
                        val online = child.child("online").getValue(Boolean::class.java)
                            ?: (child.child("status").getValue(String::class.java) == "online")

                        // Groups come only from the caller's own tree, so a device listed in two
                        // groups gets whichever group the insertion-ordered map yields first.
                        val matchedGroupId = groupMap.entries
                            .firstOrNull { deviceId in it.value.second }?.key
                        val matchedGroupName = matchedGroupId?.let { groupMap[it]?.first }
                        val isOwnGroup = userId == uid

                        // 공유 디바이스는 공유된 location에 속한 경우만 포함
                        if (isOwnGroup || locationsSnapshot.documents.any {
                            // A shared device survives only if its locationId equals the id of a
                            // location document shared with this email; a missing locationId
                            // yields null and never matches, while the caller's own devices skip
                            // this check.
                            it.id == child.child("locationId").getValue(String::class.java)
                        }) {
                            allDevices.add(
                                DeviceInfo(
                                    id = deviceId,
                                    name = name,
                                    online = online,
                                    ownerUid = userId,
                                    groupId = matchedGroupId,
                                    groupName = matchedGroupName,
                                    isShared = !isOwnGroup
                                )
                            )
                        }
                    }
                }

                // Both flows are set only after every owner has been read, so collectors never see
                // a half-built list.
                _devices.value = allDevices
                _groups.value = groupMap.toMap()
                _connectionState.value = "Devices loaded (${allDevices.size})"
                Log.d(TAG, "Loaded ${allDevices.size} devices, ${allDevices.count { it.online }} online")

            } catch (e: Exception) {
                Log.e(TAG, "Failed to load devices", e)
                _connectionState.value = "Error: ${e.message}"
            }
        }
    }

    // =====================================================
    // Thumbnail Manager lifecycle
    // =====================================================

    /**
     * Thumbnail 매니저 초기화
     */
    fun initThumbnailManager() {
        // Repeated calls are ignored while a manager exists.
        if (thumbnailManager != null) return

        if (eglBase == null) {
            eglBase = EglBase.create()
        }

        // PeerConnectionFactory — connect()와 공유 (한 번만 초기화)
        if (!factoryInitialized) {
            webRtcManager.initFactory()
            factoryInitialized = true
        }

        // eglBase was assigned just above if it was still null.
        thumbnailManager = ThumbnailPeerManager(
            peerConnectionFactory = webRtcManager.peerConnectionFactory,
            eglBase = eglBase!!,
            signaling = hubSignaling,
            viewerId = viewerId
        ).apply {
            // The callback arguments are ignored; the whole cache is copied each time.
            onThumbnailUpdated = { _, _ ->
                _thumbnails.value = thumbnailCache.toMap()
            }
        }
        Log.d(TAG, "ThumbnailManager initialized (max: ${thumbnailManager!!.maxConnections})")
    }

    /**
     * 뷰포트 업데이트 — 보이는 온라인 디바이스만 전달
     */
    fun updateVisibleDevices(visibleDeviceIds: Set<String>) {
        // For example, a visible id that is offline or absent from the loaded list is dropped, so
        // only online, known devices reach the manager, along with each device's owner uid.
        val onlineDevices = _devices.value.filter { it.online }
        val deviceOwnerMap = onlineDevices.associate { it.id to it.ownerUid }
        // Does nothing until initThumbnailManager has run.
        thumbnailManager?.updateViewport(
            visibleDeviceIds.filter { it in deviceOwnerMap }.toSet(),
            deviceOwnerMap
        )
    }

    fun disposeThumbnailManager() {
        // Clearing the field lets a later initThumbnailManager build a new manager.
        thumbnailManager?.dispose()
        thumbnailManager = null
    }

    // =====================================================
    // WebRTC Connection via Hub SSE
    // =====================================================

    fun connect(deviceId: String) {
        // Without a signed-in user, nothing is torn down or created.
        val uid = getCurrentUid() ?: run {
            _connectionState.value = "Not authenticated"
            return
        }

        // Thumbnail 연결이 있다면 disconnect (매칭 peer 정리)
        thumbnailManager?.disconnectDevice(deviceId)

        // Find device owner UID (for cross-user devices)
        val device = _devices.value.find { it.id == deviceId }
        // For a device missing from the list or with an empty ownerUid, the caller's own uid is
        // used.
        val ownerUid = device?.ownerUid?.takeIf { it.isNotEmpty() } ?: uid

        val prevDeviceId = targetDeviceId
        val prevOwnerUid = targetOwnerUid
        // The previous claim is released only when the device or owner changes; reconnecting to
        // the same device keeps it, and requestControl rewrites it.
        if (prevDeviceId != null && prevOwnerUid != null &&
            (prevDeviceId != deviceId || prevOwnerUid != ownerUid)) {
            releaseControl(prevOwnerUid, prevDeviceId)
        }
        targetDeviceId = deviceId
        targetOwnerUid = ownerUid

        _connectionState.value = "Initializing WebRTC..."

        // 1. Initialize Factory (한 번만 실행)
        if (!factoryInitialized) {
            webRtcManager.initFactory()
            factoryInitialized = true
        }

        // 2. Create Peer Connection
        peerConnection = webRtcManager.createPeerConnection(object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState?) {}
            // Once ICE reports CONNECTED, the device's SSE stream is closed, so any later answer
            // or candidate sent through the hub is no longer received.
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState?) {
                _connectionState.value = "ICE: $state"
                if (state == PeerConnection.IceConnectionState.CONNECTED) {
                    hubSignaling.closeSse(deviceId)
                }
            }
            override fun onIceConnectionReceivingChange(v: Boolean) {}
            override fun onIceGatheringChange(s: PeerConnection.IceGatheringState?) {}
            override fun onIceCandidate(candidate: IceCandidate?) {
                // Local candidates are trickled to the hub as they are gathered.
                candidate?.let { hubSignaling.sendCandidate(deviceId, viewerId, it) }
            }
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate?>?) {}
            override fun onAddStream(stream: MediaStream?) {
                // Only the first video track is taken; audio tracks are not touched here.
                stream?.videoTracks?.firstOrNull()?.let { track ->
                    remoteVideoTrack = track
                    onVideoTrackReceived?.invoke(track)
                    _connectionState.value = "Video Stream Received"
                }
            }
            override fun onRemoveStream(stream: MediaStream?) {}
            override fun onDataChannel(dc: DataChannel?) {}
            override fun onRenegotiationNeeded() {}
            override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream?>?) {}
            override fun onConnectionChange(state: PeerConnection.PeerConnectionState?) {}
            override fun onStandardizedIceConnectionChange(state: PeerConnection.IceConnectionState?) {}
        })

        // 3. Create Data Channel
        webRtcManager.createDataChannel()

        // 4. Open SSE for signaling (answer + ice)
        hubSignaling.openSse(deviceId, viewerId, object : HubSseSignaling.SignalingListener {
            override fun onHello(publisherId: String?) {}

            // The answer is applied only while the connection is not STABLE, that is, while the
            // local offer is pending; a repeated answer after the first one applied is dropped.
            override fun onAnswerReceived(sdp: String, from: String, epoch: Long) {
                val pc = peerConnection ?: return
                if (pc.signalingState() != PeerConnection.SignalingState.STABLE) {
                    pc.setRemoteDescription(object : SdpObserver {
                        override fun onCreateSuccess(s: SessionDescription?) {}
                        override fun onSetSuccess() { _connectionState.value = "Connected (P2P)" }
                        override fun onCreateFailure(s: String?) {}
                        override fun onSetFailure(s: String?) {}
                    }, SessionDescription(SessionDescription.Type.ANSWER, sdp))
                }
            }

            // Remote candidates go straight to whichever peer connection is current.
            override fun onCandidateReceived(candidate: IceCandidate) {
                peerConnection?.addIceCandidate(candidate)
            }

            override fun onError(message: String) {
                _connectionState.value = "Error: $message"
            }
        })

        // 5. Create & send offer
        _connectionState.value = "Creating Offer..."
        // The offer is sent after the SSE listener is open, so the answer has a receiver.
        createAndSendOffer(deviceId)

        // 6. Request control (controlState 기록)
        requestControl(ownerUid, deviceId)
    }

    private fun createAndSendOffer(deviceId: String) {
        // The mandatory flags ask for video and audio sections in the offer so the remote side can
        // send both.
        val constraints = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        }

        peerConnection?.createOffer(object : SdpObserver {
            override fun onCreateSuccess(desc: SessionDescription?) {
                desc ?: return
                // The offer is sent only after setLocalDescription succeeds; a failed set leaves
                // the status at "Creating Offer...".
                peerConnection?.setLocalDescription(object : SdpObserver {
                    override fun onCreateSuccess(s: SessionDescription?) {}
                    override fun onSetSuccess() {
                        hubSignaling.sendOffer(deviceId, viewerId, desc.description)
                        _connectionState.value = "Offer Sent"
                    }
                    override fun onCreateFailure(s: String?) {}
                    override fun onSetFailure(s: String?) {}
                }, desc)
            }
            override fun onCreateFailure(s: String?) {
                _connectionState.value = "Offer Failed: $s"
            }
            override fun onSetSuccess() {}
            override fun onSetFailure(s: String?) {}
        }, constraints)
    }

    /**
     * Forwards to WebRtcManager, whose data channel connect creates.
     */
    fun sendControlData(data: String) {
        webRtcManager.sendData(data)
    }

    // =====================================================
    // Helpers
    // =====================================================

    private fun getCurrentUid(): String? = FirebaseAuth.getInstance().currentUser?.uid

    /**
     * controlledBy prefers the email, then the uid, then the fixed "mobile-user". updateChildren
     * merges, so other fields of the entry are kept. The write is not awaited, and its result is
     * not checked.
     */
    private fun requestControl(ownerUid: String, deviceId: String) {
        val controlledBy = FirebaseAuth.getInstance().currentUser?.email
            ?: FirebaseAuth.getInstance().currentUser?.uid
            ?: "mobile-user"

        val database = FirebaseDatabase.getInstance("https://rtdb.example")
        database.getReference("$ownerUid/controlState/$deviceId")
            .updateChildren(mapOf(
                "controlledBy" to controlledBy,
                "isControlling" to true,
                "timestamp" to System.currentTimeMillis(),
                "controllerType" to "mobile",
                "viewerId" to viewerId
            ))
    }

    /**
     * In Firebase, writing null removes controlledBy, while controllerType and viewerId from
     * requestControl stay in place.
     */
    private fun releaseControl(ownerUid: String, deviceId: String) {
        val database = FirebaseDatabase.getInstance("https://rtdb.example")
        database.getReference("$ownerUid/controlState/$deviceId")
            .updateChildren(mapOf(
                "controlledBy" to null,
                "isControlling" to false,
                "timestamp" to System.currentTimeMillis()
            ))
    }

    /**
     * Control is released first, while the target fields are still set. Signaling, the peer,
     * thumbnails and the EGL context follow, and the factory they were built from is disposed
     * last.
     */
    override fun onCleared() {
        super.onCleared()
        val uid = getCurrentUid()
        val did = targetDeviceId
        val ownerUid = targetOwnerUid
        if (uid != null && did != null && ownerUid != null) {
            releaseControl(ownerUid, did)
        }
        hubSignaling.dispose()
        firebaseSignaling.removeAllListeners()
        peerConnection?.close()
        thumbnailManager?.dispose()
        eglBase?.release()
        webRtcManager.dispose()
    }
}
