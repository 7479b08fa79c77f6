/*
 * Opens a server-sent-events stream, parses each JSON event and routes it by its type to
 * SseCallbacks. Outgoing messages are blocking OkHttp POSTs moved onto the IO dispatcher. The only
 * mutable state is eventSource. connectSse replaces it without cancelling an earlier stream, so
 * close cancels only the most recent one.
 */
package com.lanrivan.spiderdesk.rtc

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject
import java.util.concurrent.TimeUnit

private const val HUB_BASE = "https://hub.example"
private const val TAG = "HubSignaling"

/**
 * Viewer-side signalling with the hub for one device connection of SpiderWebRtcManager:
 * an SSE stream GET {hub}/poll/{room}?role=viewer&id={viewerId} brings hello/welcome/pair/answer/
 * candidate events, and offers, candidates and bye go out as JSON POSTs to {hub}/sig/{kind}.
 * The hub address is the "spiderdesk.hub" setting when set, otherwise HUB_BASE.
 */
class HubSignaling(private val scope: CoroutineScope) {

    /**
     * Read once at construction as a JVM system property, so changing it later does not affect an
     * existing instance.
     */
    private val hubBase: String = System.getProperty("spiderdesk.hub") ?: HUB_BASE

    /** Read timeout 0 keeps an idle SSE stream open between events. */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * Holds the stream opened by the latest connectSse so close can cancel it.
     */
    private var eventSource: EventSource? = null

    fun connectSse(room: String, viewerId: String, callbacks: SseCallbacks) {
        val request = Request.Builder()
            .url("$hubBase/poll/$room?role=viewer&id=$viewerId")
            .header("Accept", "text/event-stream")
            .build()
        eventSource = EventSources.createFactory(client).newEventSource(request, object : EventSourceListener() {
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                // Empty payloads and colon-prefixed lines, which SSE uses as comments or
                // keep-alives, are skipped before JSON parsing.
                if (data.isEmpty() || data.startsWith(":")) return
                try {
                    val json = JSONObject(data)
                    // Events without a sender are attributed to the room itself.
                    val from = json.optString("from", room)
                    // A type field in the JSON wins over the SSE event name. For example, event
                    // "answer" with data {"sdp":"x"} has no type field, so it falls back to
                    // "answer". Unknown types are ignored.
                    when (json.optString("type", type ?: "")) {
                        "hello" -> callbacks.onHello(from, json.optLong("epoch", 0L))
                        "welcome" -> callbacks.onWelcome(json.optString("id", viewerId), json.optString("role", "viewer"), json.optLong("epoch", 0L))
                        "pair" -> callbacks.onPair(json.optString("device", null), json.optString("viewer", null))
                        "answer" -> json.optString("sdp", "").takeIf { it.isNotEmpty() }?.let { callbacks.onAnswer(it, from) }
                        "candidate" -> {
                            // This return leaves onEvent, dropping a candidate event that has no
                            // candidate object.
                            val c = json.optJSONObject("candidate") ?: return
                            // Null distinguishes an absent index from an explicit 0.
                            val index = if (c.has("sdpMLineIndex")) c.optInt("sdpMLineIndex") else null
                            callbacks.onCandidate(c.optString("candidate", ""), c.optString("sdpMid", "0"), index, from)
                        }
                    }
                } catch (e: Exception) {
                    // A malformed event is logged and skipped; the stream keeps running.
                    Log.e(TAG, "SSE parse error: room=$room", e)
                }
            }

            // Reports the exception message, or else the HTTP status. No reconnect is attempted
            // here.
            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                callbacks.onError("SSE failed: ${t?.message ?: response?.code}")
            }
        })
    }

    suspend fun sendOffer(room: String, viewerId: String, sdp: String) =
        post("offer", JSONObject().put("room", room).put("from", viewerId).put("sdp", sdp)
            .put("epoch", System.currentTimeMillis()))

    /**
     * A null sdpMid removes the key from the JSON object rather than sending it as null.
     */
    suspend fun sendCandidate(room: String, viewerId: String, to: String, candidate: String, sdpMid: String?, sdpMLineIndex: Int) =
        post("candidate", JSONObject().put("room", room).put("from", viewerId).put("to", to)
            .put("candidate", JSONObject().put("candidate", candidate).put("sdpMid", sdpMid).put("sdpMLineIndex", sdpMLineIndex)))

    suspend fun sendBye(room: String, viewerId: String) =
        post("bye", JSONObject().put("room", room).put("from", viewerId))

    /**
     * Clearing the field means a second call does nothing.
     */
    fun close() {
        eventSource?.cancel()
        eventSource = null
    }

    /** Throws IOException on a transport failure or a non-2xx answer; callers catch it. */
    private suspend fun post(kind: String, body: JSONObject) = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$hubBase/sig/$kind")
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        // execute() blocks, which is why post runs under Dispatchers.IO. use closes the response,
        // and its body is never read.
        client.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw java.io.IOException("POST $kind: ${resp.code}")
        }
    }
}
