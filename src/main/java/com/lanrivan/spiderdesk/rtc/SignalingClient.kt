/*
 * Connects over WebSocket to a signaling server, turns its JSON text frames into Listener
 * callbacks, and turns outgoing offers, answers and candidates into JSON frames. connect must run
 * first: it opens the socket, and onOpen announces this client with a join message for the room.
 * Every send goes through sendJson, which does nothing while no socket is held, that is before
 * connect and after disconnect. Incoming frames are dispatched by their type field, and a frame
 * that fails to parse or lacks a required field produces no callback.
 */
package com.lanrivan.spiderdesk.rtc

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * 매우 단순한 시그널링용 WebSocket 클라이언트.
 * 서버는 { type: "offer"|"answer"|"candidate"|"join"|"leave", to?:string, from?:string, payload?:any, room?:string } 을 사용.
 */
class SignalingClient(
    private val serverUrl: String,
    private val room: String,
    private val selfId: String,
    private val token: String,
    private val listener: Listener
) {
    /**
     * These callbacks are invoked from OkHttp's WebSocket listener, not on the main thread. join
     * and leave pass the frame's peerId field, while offer, answer and candidate pass its from
     * field.
     */
    interface Listener {
        fun onOpen()
        fun onClosed()
        fun onFailure(t: Throwable)

        fun onJoin(peerId: String)
        fun onLeave(peerId: String)

        fun onOffer(from: String, sdp: String)
        fun onAnswer(from: String, sdp: String)
        fun onCandidate(from: String, sdpMid: String?, sdpMLineIndex: Int, candidate: String)
    }

    /**
     * A ping goes out every 15 seconds. If a pong is missed, OkHttp fails the socket, and the
     * failure reaches Listener.onFailure.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(15, TimeUnit.SECONDS)
        .build()

    private var ws: WebSocket? = null

    fun connect() {
        // room and token are added as query parameters, so both are URL-encoded. A serverUrl that
        // does not parse as an http or https URL makes the !! throw NullPointerException here,
        // before any socket is opened.
        val url = serverUrl.toHttpUrlOrNull()!!.newBuilder()
            .addQueryParameter("room", room)
            .addQueryParameter("token", token)
            .build()
            .toString()

        val req = Request.Builder().url(url).build()
        ws = client.newWebSocket(req, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                listener.onOpen()
                // The join is sent from onOpen, so it follows a completed handshake. It names the
                // room but not selfId.
                sendJson(JSONObject().put("type", "join").put("room", room))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // runCatching swallows JSON errors, missing keys and exceptions thrown by the
                // listener itself, so a bad frame produces no callback. A type outside the five
                // cases is ignored.
                runCatching {
                    val obj = JSONObject(text)
                    val type = obj.optString("type")
                    // A frame without from yields an empty string rather than null.
                    val from = obj.optString("from", "")
                    when (type) {
                        "join" -> listener.onJoin(obj.getString("peerId"))
                        "leave" -> listener.onLeave(obj.getString("peerId"))
                        "offer" -> listener.onOffer(from, obj.getJSONObject("payload").getString("sdp"))
                        "answer" -> listener.onAnswer(from, obj.getJSONObject("payload").getString("sdp"))
                        "candidate" -> {
                            // sdpMid becomes null only when the key is absent. A missing
                            // sdpMLineIndex or candidate throws, and the frame is dropped.
                            val p = obj.getJSONObject("payload")
                            listener.onCandidate(
                                from,
                                sdpMid = if (p.has("sdpMid")) p.optString("sdpMid") else null,
                                sdpMLineIndex = p.getInt("sdpMLineIndex"),
                                candidate = p.getString("candidate")
                            )
                        }
                    }
                }
            }

            // Binary frames are ignored.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {}
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answering the server's close with code 1000 completes the close handshake, after
                // which OkHttp calls onClosed.
                webSocket.close(1000, null)
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                listener.onClosed()
            }
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                listener.onFailure(t)
            }
        })
    }

    fun disconnect() {
        // 1000 is the normal-closure code. ws is cleared afterwards, so later sends are no-ops and
        // a new connect creates a fresh socket.
        ws?.close(1000, "bye")
        ws = null
    }

    fun sendOffer(to: String, sdp: String) {
        // The payload repeats the type next to the sdp, in the shape of a session description.
        // onMessage on the receiving side reads only the sdp.
        sendJson(
            JSONObject()
                .put("type", "offer")
                .put("to", to)
                .put("from", selfId)
                .put("payload", JSONObject().put("type", "offer").put("sdp", sdp))
        )
    }

    fun sendAnswer(to: String, sdp: String) {
        sendJson(
            JSONObject()
                .put("type", "answer")
                .put("to", to)
                .put("from", selfId)
                .put("payload", JSONObject().put("type", "answer").put("sdp", sdp))
        )
    }

    fun sendCandidate(to: String, sdpMid: String?, sdpMLineIndex: Int, candidate: String) {
        sendJson(
            JSONObject()
                .put("type", "candidate")
                .put("to", to)
                .put("from", selfId)
                .put("payload", JSONObject().apply {
                    put("sdpMLineIndex", sdpMLineIndex)
                    // sdpMid is omitted rather than sent as null, which matches the receive side,
                    // where an absent key becomes null.
                    if (sdpMid != null) put("sdpMid", sdpMid)
                    put("candidate", candidate)
                })
        )
    }

    private fun sendJson(obj: JSONObject) {
        // The Boolean result of send is ignored, so a frame that cannot be queued, for example on
        // a closing socket, is lost without notice.
        ws?.send(obj.toString())
    }
}
