/*
 * Runs the viewer side of WebRTC signalling against an HTTP hub: a long-lived server-sent-event
 * stream per room delivers hello/welcome, answer and candidate messages, while offers and ICE
 * candidates go out as one-off JSON POSTs. Every network step runs in one IO coroutine scope after
 * a Firebase ID token is fetched, and the token rides in the poll URL for the stream but in a
 * Bearer header for the POSTs. Open streams and still-pending opens are kept in two room-keyed
 * maps, both guarded by the lock on activeSseMap. openSse, closeSse and closeAll may race, so each
 * open rechecks under that lock before storing its stream. dispose ends everything and leaves the
 * instance unusable.
 */
package com.lanrivan.spiderdesk.rtc

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject
import org.webrtc.IceCandidate
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * OkHttp SSE 시그널링 클라이언트 — 뷰어 전용
 *
 * 흐름:
 * 1. openSse(room, viewerId, listener) → GET /webrtc/poll/{room}?token=&role=viewer&id={viewerId}
 * 2. sendOffer(room, viewerId, sdp)    → POST /webrtc/sig/offer { from: viewerId }
 * 3. sendCandidate(room, viewerId, ...) → POST /webrtc/sig/candidate { from: viewerId }
 * 4. SSE DATA: answer  → listener.onAnswerReceived(sdp, from, epoch)
 * 5. SSE DATA: candidate → listener.onCandidateReceived(candidate)
 * 6. SSE DATA: hello   → listener.onHello(publisherId)
 */
class HubSseSignaling {

    companion object {
        private const val TAG = "HubSSE"
        val HUB_BASE_URL = System.getProperty("spiderdesk.signalHub") ?: "https://signal-hub.example/webrtc"
    }

    /**
     * A read timeout of 0 turns the OkHttp read timeout off, so an event stream can stay silent
     * between messages without being dropped; only connect and write are time-limited.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Callbacks arrive on background threads: onError for a missing token comes from the IO
     * coroutine, and the rest come from OkHttp's event-source thread. Callers must switch threads
     * themselves before touching UI or peer-connection state.
     */
    interface SignalingListener {
        fun onAnswerReceived(sdp: String, from: String, epoch: Long)
        fun onCandidateReceived(candidate: IceCandidate)
        fun onHello(publisherId: String?)
        fun onError(error: String)
    }

    /**
     * Holds the open stream for each room, and also serves as the single lock object for both this
     * map and openJobs.
     */
    private val activeSseMap = mutableMapOf<String, EventSource>()
    // Pending openSse jobs per room; guarded by the activeSseMap lock.
    private val openJobs = mutableMapOf<String, Job>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the IO dispatcher
     * suits the blocking execute calls in the send methods.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Returns null when no user is signed in or the token fetch throws. Passing false lets
     * Firebase hand back its cached token instead of forcing a refresh.
     */
    private suspend fun getAuthToken(): String? {
        return try {
            val user = FirebaseAuth.getInstance().currentUser ?: return null
            user.getIdToken(false).await().token
        } catch (e: Exception) {
            Log.e(TAG, "getAuthToken failed", e)
            null
        }
    }

    /**
     * GET /webrtc/poll/{room}?token=&role=viewer&id={viewerId}
     * SSE로 들어오는 hello/welcome, answer, candidate 이벤트를 listener로 전달한다.
     */
    fun openSse(room: String, viewerId: String, listener: SignalingListener) {
        val job = coroutineScope.launch {
            val token = getAuthToken()
            if (token == null) {
                listener.onError("No auth token")
                return@launch
            }

            // The GET stream carries no Authorization header, so the token and viewer id go in as
            // query parameters.
            val url = "$HUB_BASE_URL/poll/$room?token=$token&role=viewer&id=$viewerId"
            Log.d(TAG, "Opening SSE: room=$room id=$viewerId")

            val request = Request.Builder()
                .url(url)
                .header("Accept", "text/event-stream")
                .build()

            // The event source starts connecting as soon as it is created, before it is stored in
            // the map below.
            val sse = EventSources.createFactory(client).newEventSource(request, object : EventSourceListener() {
                override fun onOpen(eventSource: EventSource, response: Response) {
                    Log.d(TAG, "SSE connected: room=$room")
                }

                override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                    // Empty payloads and payloads that begin with ":" are skipped before JSON
                    // parsing.
                    if (data.isEmpty() || data.startsWith(":")) return
                    try {
                        val json = JSONObject(data)
                        val msgType = json.optString("type", "")

                        when (msgType) {
                            "hello", "welcome" -> {
                                // A null fallback lets the elvis operator fall through to deviceId
                                // when publisherId is absent, so onHello may get null if both are
                                // missing.
                                val publisherId = json.optString("publisherId", null)
                                    ?: json.optString("deviceId", null)
                                listener.onHello(publisherId)
                            }
                            "answer" -> {
                                val sdp = json.optString("sdp", "")
                                // When the hub leaves out from, the room name is reported as the
                                // sender.
                                val from = json.optString("from", room)
                                // Prefers epoch, then ts, then 0: a payload of
                                // {"type":"answer","sdp":"v=0","ts":5} yields epoch 5.
                                val epoch = json.optLong("epoch", json.optLong("ts", 0L))
                                if (sdp.isNotEmpty()) {
                                    listener.onAnswerReceived(sdp, from, epoch)
                                }
                            }
                            "candidate" -> {
                                // Returns from onEvent when the candidate object is missing, so
                                // nothing is forwarded.
                                val candObj = json.optJSONObject("candidate") ?: return
                                val ice = IceCandidate(
                                    candObj.optString("sdpMid", ""),
                                    candObj.optInt("sdpMLineIndex", 0),
                                    candObj.optString("candidate", "")
                                )
                                listener.onCandidateReceived(ice)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON is only logged; the listener is not told.
                        Log.e(TAG, "SSE parse error: room=$room", e)
                    }
                }

                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    Log.e(TAG, "SSE error: room=$room status=${response?.code}", t)
                    // The message uses the throwable's text, or else the HTTP status, so a 401
                    // without an exception gives "SSE failed: 401".
                    listener.onError("SSE failed: ${t?.message ?: response?.code}")
                }

                override fun onClosed(eventSource: EventSource) {
                    Log.d(TAG, "SSE closed: room=$room")
                    synchronized(activeSseMap) { activeSseMap.remove(room) }
                }
            })

            // Stored only after the token fetch finishes; a closeSse called earlier cancels this
            // job, so the stream is cancelled here instead of stored.
            synchronized(activeSseMap) {
                // A newer openSse for the same room may already have replaced this job's entry, so
                // the entry is removed only while it still points to this job.
                if (openJobs[room] == coroutineContext[Job]) openJobs.remove(room)
                // The job is inactive when closeSse, closeAll or a newer openSse cancelled it
                // while the token was being fetched; the new stream is then cancelled rather than
                // stored.
                if (!isActive) {
                    sse.cancel()
                } else {
                    // put returns any stream already held for the room, and that older stream is
                    // cancelled so one room never keeps two streams.
                    activeSseMap.put(room, sse)?.cancel()
                }
            }
        }
        synchronized(activeSseMap) {
            // Registering the job cancels any still-pending open for the same room.
            openJobs.put(room, job)?.cancel()
        }
    }

    fun closeSse(room: String) {
        synchronized(activeSseMap) {
            // The pending job is cancelled as well as the live stream, so an open still waiting on
            // its token will not store a stream afterwards.
            openJobs.remove(room)?.cancel()
            activeSseMap.remove(room)?.cancel()
        }
        Log.d(TAG, "SSE closed: room=$room")
    }

    fun closeAll() {
        synchronized(activeSseMap) {
            openJobs.values.forEach { it.cancel() }
            openJobs.clear()
            activeSseMap.values.forEach { it.cancel() }
            activeSseMap.clear()
        }
        Log.d(TAG, "All SSE closed")
    }

    /**
     * POST /webrtc/sig/offer
     * payload: { room, from, sdp, mid, epoch }
     * - from: 뷰어 id
     * - mid: from과 동일한 값
     * - epoch: System.currentTimeMillis()
     * - Content-Type: application/json, Authorization: Bearer <token>
     */
    fun sendOffer(room: String, viewerId: String, sdp: String) {
        // Sending is fire-and-forget: without a token the offer is dropped silently, and the
        // caller gets no result.
        coroutineScope.launch {
            val token = getAuthToken() ?: return@launch
            val body = JSONObject().apply {
                put("room", room)
                put("from", viewerId)
                put("sdp", sdp)
                put("mid", viewerId)
                put("epoch", System.currentTimeMillis())
            }

            val request = Request.Builder()
                .url("$HUB_BASE_URL/sig/offer")
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $token")
                .post(body.toString().toRequestBody(jsonMediaType))
                .build()

            try {
                // Any HTTP status, including errors, is only logged; only IOException counts as a
                // failure.
                val resp = client.newCall(request).execute()
                Log.d(TAG, "Offer sent: room=$room status=${resp.code} sdp_len=${sdp.length}")
                // Closing the response releases the connection back to the client's pool.
                resp.close()
            } catch (e: IOException) {
                Log.e(TAG, "sendOffer failed: room=$room", e)
            }
        }
    }

    /**
     * POST /webrtc/sig/candidate { room, from: viewerId, mid: viewerId, candidate }
     */
    fun sendCandidate(
        room: String,
        viewerId: String,
        candidate: IceCandidate?
    ) {
        coroutineScope.launch {
            val token = getAuthToken() ?: return@launch
            val body = JSONObject().apply {
                put("room", room)
                put("from", viewerId)
                put("mid", viewerId)
                if (candidate != null) {
                    put("candidate", JSONObject().apply {
                        put("candidate", candidate.sdp)
                        put("sdpMid", candidate.sdpMid)
                        put("sdpMLineIndex", candidate.sdpMLineIndex)
                    })
                } else {
                    // A null candidate is still posted, with the candidate field set to JSON null.
                    put("candidate", JSONObject.NULL)
                }
            }

            val request = Request.Builder()
                .url("$HUB_BASE_URL/sig/candidate")
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $token")
                .post(body.toString().toRequestBody(jsonMediaType))
                .build()

            try {
                client.newCall(request).execute().close()
            } catch (e: IOException) {
                Log.e(TAG, "sendCandidate failed: room=$room", e)
            }
        }
    }

    fun dispose() {
        closeAll()
        // The scope is cancelled after the streams are closed; after that, launch in this scope
        // starts nothing, so later calls on this instance do no work.
        coroutineScope.cancel()
    }
}
