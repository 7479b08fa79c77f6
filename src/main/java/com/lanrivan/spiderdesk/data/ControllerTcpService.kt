/*
 * Connects to a desktop service over TCP and exchanges length-prefixed binary packets, exposing
 * connection status, parsed JSON messages, log entries, the device list and video frames as
 * coroutine flows. connect opens the socket and starts two coroutines on one IO scope: a receive
 * loop that cuts packets out of the byte stream and routes them through processPacket and
 * handleJsonMessage, and a heartbeat loop. Outgoing requests are JSON objects tagged "mobile_api",
 * written through sendPacket on the same output stream that the heartbeat and Ack replies use. The
 * socket, its streams and both jobs are mutable fields shared by connect, disconnect and the
 * loops, so a new connection first tears down and waits for the old one.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * TCPæ§åˆ¶å™¨æœåŠ¡ - è¿æ¥åˆ°æ¡Œé¢æœåŠ¡
 */
@Singleton
class ControllerTcpService @Inject constructor() {
    companion object {
        private const val TAG = "ControllerTcpService"
        /**
         * Every packet starts with 12 header bytes: a 4-byte magic, a 2-byte type, 2-byte flags
         * and a 4-byte payload length, all little-endian and in this order on both send and
         * receive.
         */
        private const val PACKET_HEADER_SIZE = 12
        /**
         * Written as the first header int on send and required on receive; a mismatch makes the
         * receiver skip ahead one byte at a time.
         */
        private const val PACKET_MAGIC = 0x53504452
    }

    /**
     * Wire codes for the header's type field, matched by value in processPacket. Audio has no
     * branch there, so such packets are read and dropped.
     */
    private enum class PacketType(val value: Int) {
        Json(0),
        Video(1),
        Audio(2),
        Heartbeat(3),
        Ack(4)
    }

    /**
     * Read and reset by connect, disconnect, the receive loop's finally block and sendPacket;
     * disconnect sets all three to null.
     */
    private var socket: Socket? = null
    private var inputStream: DataInputStream? = null
    private var outputStream: DataOutputStream? = null
    /**
     * Kept so disconnect can cancel the previous loops and connect can join them.
     */
    private var receiveJob: Job? = null
    private var heartbeatJob: Job? = null

    /**
     * Free-form status text for display, including host and port while connecting or the exception
     * message on failure.
     */
    private val _connectionState = MutableStateFlow("Disconnected")
    val connectionState: StateFlow<String> = _connectionState.asStateFlow()

    /**
     * Also the run condition of both loops: once false, each stops at its next check.
     */
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    /**
     * Like the other SharedFlows here it has no replay or buffer, so emit suspends the receive
     * loop until every current collector takes the value, and values emitted with no collector are
     * lost.
     */
    private val _onMessage = MutableSharedFlow<JSONObject>()
    val onMessage: SharedFlow<JSONObject> = _onMessage.asSharedFlow()

    private val _logStream = MutableSharedFlow<LogEntry>()
    val logStream: SharedFlow<LogEntry> = _logStream.asSharedFlow()

    /**
     * Replaced as a whole list each time a get_devices response arrives.
     */
    private val _devices = MutableStateFlow<List<Device>>(emptyList())
    val devices: StateFlow<List<Device>> = _devices.asStateFlow()

    // è§†é¢‘æµæ”¶é›† - ä» SharedFlow æ”¶é›†è§†é¢‘å¸§
    private val _videoStream = MutableSharedFlow<VideoFrame>()
    val videoStream: SharedFlow<VideoFrame> = _videoStream.asSharedFlow()

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, so later connects can still
     * launch loops; the scope itself is never cancelled here.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * è¿æ¥åˆ°æ¡Œé¢æœåŠ¡
     */
    suspend fun connect(host: String, port: Int): Boolean = withContext(Dispatchers.IO) {
        // Old jobs must finish first because their finally block closes whatever socket the field
        // holds and sets the state to Disconnected; running late, it would close the new socket.
        disconnect()
        receiveJob?.join()
        heartbeatJob?.join()
        try {
            _connectionState.value = "Connecting to $host:$port..."
            Log.d(TAG, "Connecting to $host:$port")

            // The constructor connects blocking. soTimeout makes a read that gets no byte for 30 s
            // throw, which ends the receive loop; tcpNoDelay sends small input packets at once
            // instead of batching them.
            socket = Socket(host, port).apply {
                soTimeout = 30000
                tcpNoDelay = true
            }

            inputStream = DataInputStream(socket!!.getInputStream())
            outputStream = DataOutputStream(socket!!.getOutputStream())

            // Must be set before the loops start, since both run only while it is true.
            _isConnected.value = true
            _connectionState.value = "Connected"
            Log.d(TAG, "Connected to controller")

            startReceiveLoop()
            startHeartbeat()

            true
        } catch (e: Exception) {
            // Any failure, such as an unknown host or a refused connection, is reported through
            // the state text and a false result, and no loops are started.
            Log.e(TAG, "Connection failed: ${e.message}")
            _connectionState.value = "Connection failed: ${e.message}"
            _isConnected.value = false
            false
        }
    }

    /**
     * æ–­å¼€è¿æ¥
     */
    fun disconnect() {
        Log.d(TAG, "Disconnecting...")
        // Cancellation does not unblock a read in progress; closing the socket below makes the
        // pending read throw, which is what ends the receive loop.
        receiveJob?.cancel()
        heartbeatJob?.cancel()
        try {
            socket?.close()
        } catch (e: Exception) {
            Log.e(TAG, "Error closing socket: ${e.message}")
        }
        socket = null
        inputStream = null
        outputStream = null
        _isConnected.value = false
        _connectionState.value = "Disconnected"
    }

    /**
     * å‘é€ JSON æ¶ˆæ¯
     */
    suspend fun sendJson(json: JSONObject) = withContext(Dispatchers.IO) {
        // Swallows the exception sendPacket rethrows, so callers of the request helpers never see
        // send failures; they only reach the log.
        try {
            val payload = json.toString().toByteArray(Charsets.UTF_8)
            sendPacket(PacketType.Json, 0, payload)
        } catch (e: Exception) {
            Log.e(TAG, "Send error: ${e.message}")
        }
    }

    /**
     * å‘é€ Mobile API è¯·æ±‚
     */
    suspend fun sendMobileApiRequest(action: String, params: Map<String, Any> = emptyMap()) {
        // "type" and "action" go in first, so a params key with either name overwrites them.
        // Example: requestLogHistory(50) yields
        // {"type":"mobile_api","action":"get_logs","count":50}.
        val json = JSONObject().apply {
            put("type", "mobile_api")
            put("action", action)
            params.forEach { (k, v) -> put(k, v) }
        }
        sendJson(json)
    }

    /**
     * è¯·æ±‚è®¾å¤‡åˆ—è¡¨
     */
    suspend fun requestDeviceList() {
        sendMobileApiRequest("get_devices")
    }

    /**
     * è¯·æ±‚æ—¥å¿—å†å²
     */
    suspend fun requestLogHistory(count: Int = 100) {
        sendMobileApiRequest("get_logs", mapOf("count" to count))
    }

    /**
     * è®¢é˜…å®æ—¶æ—¥å¿—
     */
    suspend fun subscribeToLogs() {
        sendMobileApiRequest("subscribe_logs")
    }

    /**
     * è¯·æ±‚ä»ªè¡¨ç›˜ç»Ÿè®¡
     */
    suspend fun requestDashboardStats() {
        sendMobileApiRequest("get_stats")
    }

    /**
     * è¯·æ±‚è§†é¢‘æµ
     */
    suspend fun requestStream(deviceId: String) {
        sendMobileApiRequest("request_stream", mapOf("targetDeviceId" to deviceId))
        Log.d(TAG, "Requested stream for device: $deviceId")
    }

    /**
     * å‘é€è¾“å…¥äº‹ä»¶
     */
    suspend fun sendInput(deviceId: String, inputType: String, action: String, params: Map<String, Any> = emptyMap()) {
        // These fields and params are flattened into the same top-level JSON object as type and
        // action; params come last and override same-named keys.
        val cmd = buildMap {
            put("targetDeviceId", deviceId)
            put("inputType", inputType)
            put("action", action)
            putAll(params)
        }
        sendMobileApiRequest("send_input", cmd)
    }

    /**
     * å‘é€é¼ æ ‡ç§»åŠ¨
     */
    suspend fun sendMouseMove(deviceId: String, x: Float, y: Float) {
        sendInput(deviceId, "mouse", "mousemove", mapOf("x" to x, "y" to y))
    }

    /**
     * å‘é€é¼ æ ‡ç‚¹å‡»
     */
    suspend fun sendMouseClick(deviceId: String, x: Float, y: Float, button: String = "left") {
        // Sent as two separate packets, press then release at the same point, each awaited in
        // order.
        sendInput(deviceId, "mouse", "mousedown", mapOf("x" to x, "y" to y, "button" to button))
        sendInput(deviceId, "mouse", "mouseup", mapOf("x" to x, "y" to y, "button" to button))
    }

    /**
     * å‘é€æŒ‰é”®äº‹ä»¶
     */
    suspend fun sendKeyPress(deviceId: String, keyCode: Int) {
        sendInput(deviceId, "key", "keydown", mapOf("keyCode" to keyCode))
        sendInput(deviceId, "key", "keyup", mapOf("keyCode" to keyCode))
    }

    /**
     * æ¥æ”¶æ•°æ®å¾ªç¯
     */
    private fun startReceiveLoop() {
        receiveJob = scope.launch {
            try {
                // Each read takes up to 1 MiB into buffer; incomingData keeps bytes across reads
                // until whole packets can be cut out.
                val buffer = ByteArray(1024 * 1024)
                val incomingData = mutableListOf<Byte>()

                while (isActive && _isConnected.value) {
                    // è¯»å–æ•°æ®
                    val bytesRead = inputStream?.read(buffer) ?: -1
                    // read returns -1 at end of stream; a null stream is treated the same way.
                    if (bytesRead <= 0) {
                        Log.d(TAG, "Connection closed by remote")
                        break
                    }
                    incomingData.addAll(buffer.take(bytesRead))

                    // å¤„ç†å®Œæ•´æ•°æ®åŒ…
                    while (incomingData.size >= PACKET_HEADER_SIZE) {
                        val header = incomingData.subList(0, PACKET_HEADER_SIZE).toByteArray()
                        val magic = ByteBuffer.wrap(header, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int

                        // Example: with three stray bytes before a valid header, three passes drop
                        // one byte each and the fourth finds the magic.
                        if (magic != PACKET_MAGIC) {
                            // ä¸å®Œæ•´çš„åŒ…ï¼Œç§»é™¤ç¬¬ä¸€ä¸ªå­—èŠ‚é‡è¯•
                            incomingData.removeAt(0)
                            continue
                        }

                        val type = ByteBuffer.wrap(header, 4, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
                        val flags = ByteBuffer.wrap(header, 6, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt()
                        val length = ByteBuffer.wrap(header, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int

                        // The upper bound keeps totalLength from overflowing: length 0x7FFFFFFF
                        // plus 12 would wrap to a negative int and pass the size check below.
                        // Negative lengths are skipped like a bad magic.
                        if (length < 0 || length > Int.MAX_VALUE - PACKET_HEADER_SIZE) {
                            incomingData.removeAt(0)
                            continue
                        }

                        // Example: a packet with length 20 needs 32 bytes; with 30 buffered the
                        // loop breaks and waits for another read.
                        val totalLength = PACKET_HEADER_SIZE + length
                        if (incomingData.size < totalLength) {
                            // æ•°æ®ä¸å®Œæ•´ï¼Œç­‰å¾…æ›´å¤š
                            break
                        }

                        // æå– payload
                        val payload = incomingData.subList(PACKET_HEADER_SIZE, totalLength).toByteArray()
                        // Handled on the receive coroutine itself, so a slow flow collector delays
                        // reading of later packets.
                        processPacket(type, flags, payload)

                        // ç§»é™¤å·²å¤„ç†çš„æ•°æ®
                        repeat(totalLength) { incomingData.removeAt(0) }
                    }
                }
            } catch (e: Exception) {
                // Errors are logged only while the connection is still marked up.
                if (_isConnected.value) {
                    Log.e(TAG, "Receive error: ${e.message}")
                }
            } finally {
                // Runs on every exit path (remote close, read timeout, error or cancellation), so
                // the published state always ends as Disconnected.
                try {
                    socket?.close()
                } catch (e: Exception) {
                    Log.e(TAG, "Error closing socket: ${e.message}")
                }
                _isConnected.value = false
                _connectionState.value = "Disconnected"
            }
        }
    }

    /**
     * å¤„ç†æ¥æ”¶åˆ°çš„æ•°æ®åŒ…
     */
    private suspend fun processPacket(type: Int, flags: Int, payload: ByteArray) {
        when (type) {
            PacketType.Json.value -> {
                val str = String(payload, Charsets.UTF_8)
                Log.d(TAG, "Received JSON: ${str.take(200)}")
                try {
                    handleJsonMessage(JSONObject(str))
                } catch (e: Exception) {
                    Log.e(TAG, "JSON parse error: ${e.message}")
                }
            }
            PacketType.Video.value -> {
                // é€šè¿‡ SharedFlow æ”¶é›†è§†é¢‘å¸§
                val isKeyframe = (flags and 0x01) != 0
                _videoStream.emit(VideoFrame(payload, isKeyframe))
                Log.d(TAG, "Video frame: ${payload.size} bytes, keyframe=$isKeyframe")
            }
            // If this reply fails, sendPacket's exception propagates out of processPacket and ends
            // the receive loop.
            PacketType.Heartbeat.value -> {
                // ğŸ”¥ å“åº”æœåŠ¡ç«¯çš„ heartbeat
                sendPacket(PacketType.Ack, 0, byteArrayOf())
            }
            PacketType.Ack.value -> {
                Log.d(TAG, "ACK received")
            }
        }
    }

    /**
     * å¤„ç† JSON æ¶ˆæ¯
     */
    private suspend fun handleJsonMessage(json: JSONObject) {
        // A missing type yields an empty string, which matches no branch but still reaches
        // _onMessage.
        val type = json.optString("type", "")

        when (type) {
            "log_entry" -> {
                val entry = LogEntry(
                    timestamp = json.optLong("timestamp"),
                    level = json.optString("level"),
                    deviceId = json.optString("deviceId"),
                    message = json.optString("message")
                )
                _logStream.emit(entry)
            }
            "mobile_api_response" -> {
                val action = json.optString("action", "")
                when (action) {
                    "get_devices" -> {
                        // A response without a devices array leaves the list unchanged; an empty
                        // array clears it. Missing id or name become empty strings through
                        // optString.
                        val devicesArray = json.optJSONArray("devices")
                        if (devicesArray != null) {
                            val deviceList = (0 until devicesArray.length()).map { i ->
                                val obj = devicesArray.getJSONObject(i)
                                Device(
                                    id = obj.optString("id"),
                                    name = obj.optString("name")
                                )
                            }
                            _devices.value = deviceList
                            Log.d(TAG, "Received ${deviceList.size} devices")
                        }
                    }
                    "get_logs" -> {
                        // History entries go into the same stream as live log_entry messages, one
                        // emit each, so collectors cannot tell them apart.
                        val logs = json.optJSONArray("logs")
                        if (logs != null) {
                            for (i in 0 until logs.length()) {
                                val obj = logs.getJSONObject(i)
                                _logStream.emit(LogEntry(
                                    timestamp = obj.optLong("timestamp"),
                                    level = obj.optString("level"),
                                    deviceId = obj.optString("deviceId"),
                                    message = obj.optString("message")
                                ))
                            }
                        }
                    }
                }
            }
        }

        // Every parsed message is forwarded after the handling above, including those already
        // turned into devices or log entries.
        _onMessage.emit(json)
    }

    /**
     * å¿ƒè·³æ£€æµ‹
     */
    private fun startHeartbeat() {
        // The first heartbeat goes out 5 s after connect, then every 5 s while connected; a failed
        // send ends only this loop, leaving the receive loop to notice the broken connection.
        heartbeatJob = scope.launch {
            while (isActive && _isConnected.value) {
                delay(5000)
                try {
                    sendPacket(PacketType.Heartbeat, 0, byteArrayOf())
                } catch (e: Exception) {
                    Log.e(TAG, "Heartbeat failed: ${e.message}")
                    return@launch
                }
            }
        }
    }

    /**
     * å‘é€æ•°æ®åŒ…
     */
    private suspend fun sendPacket(type: PacketType, flags: Int, payload: ByteArray) {
        withContext(Dispatchers.IO) {
            try {
                // Example: a 20-byte payload makes a 32-byte packet, with 20 written as the length
                // and the payload copied from offset 12.
                val packet = ByteArray(PACKET_HEADER_SIZE + payload.size)
                val buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN)

                buffer.putInt(PACKET_MAGIC)
                buffer.putShort(type.value.toShort())
                buffer.putShort(flags.toShort())
                buffer.putInt(payload.size)
                System.arraycopy(payload, 0, packet, PACKET_HEADER_SIZE, payload.size)

                // With no connection outputStream is null and nothing is written, without an
                // error; header and payload otherwise go out in one write followed by flush.
                outputStream?.write(packet)
                outputStream?.flush()
            } catch (e: Exception) {
                Log.e(TAG, "Send packet error: ${e.message}")
                // Rethrown so the heartbeat loop and the Ack reply can stop on failure; sendJson
                // catches it instead.
                throw e
            }
        }
    }
}
