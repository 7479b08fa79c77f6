// Stand-in for the desktop controller service: a loopback TCP server speaking ControllerTcpService's framing.
package controller

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Listens on 127.0.0.1 (port chosen by the system unless given) and answers the app's
 * "mobile_api" requests from its own state: get_devices and get_stats from [devices],
 * get_logs from the lines added with [log], which also goes to every client that sent
 * subscribe_logs. A Heartbeat packet is answered with an Ack. Every JSON request is kept in [received].
 */
class ControllerServer(port: Int = 0) : AutoCloseable {

    /** A device the controller knows of. */
    data class Device(val id: String, val name: String, val online: Boolean)

    private companion object {
        const val MAGIC = 0x53504452
        const val JSON = 0
        const val HEARTBEAT = 3
        const val ACK = 4
    }

    private val server = ServerSocket(port, 16, InetAddress.getLoopbackAddress())
    val host: String = server.inetAddress.hostAddress
    val port: Int = server.localPort

    val devices = CopyOnWriteArrayList<Device>()
    private val logs = CopyOnWriteArrayList<JSONObject>()
    val received = CopyOnWriteArrayList<JSONObject>()
    private val clients = CopyOnWriteArrayList<Client>()

    /** How many of the app's connections are open now. */
    val openConnections: Int get() = clients.size

    private inner class Client(val socket: Socket) {
        val out: OutputStream = socket.getOutputStream()
        @Volatile var subscribed = false

        fun send(type: Int, payload: ByteArray) = synchronized(out) {
            val header = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(MAGIC).putShort(type.toShort()).putShort(0).putInt(payload.size).array()
            out.write(header + payload)
            out.flush()
        }

        fun sendJson(json: JSONObject) = send(JSON, json.toString().toByteArray(Charsets.UTF_8))
    }

    init {
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (_: Exception) { break }
                val client = Client(socket)
                clients += client
                Thread({ serve(client) }, "controller-client").apply { isDaemon = true }.start()
            }
        }, "controller-accept").apply { isDaemon = true }.start()
    }

    /** Adds a log line; subscribed clients get it at once as a log_entry push. */
    fun log(level: String, deviceId: String, message: String) {
        val entry = JSONObject().put("timestamp", System.currentTimeMillis())
            .put("level", level).put("deviceId", deviceId).put("message", message)
        logs += entry
        clients.filter { it.subscribed }.forEach { c ->
            runCatching { c.sendJson(JSONObject(entry.toString()).put("type", "log_entry")) }
        }
    }

    private fun serve(client: Client) {
        val input = DataInputStream(client.socket.getInputStream())
        val header = ByteArray(12)
        try {
            while (true) {
                input.readFully(header)
                val buf = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
                if (buf.int != MAGIC) break
                val type = buf.short.toInt()
                buf.short
                val payload = ByteArray(buf.int).also { input.readFully(it) }
                when (type) {
                    HEARTBEAT -> client.send(ACK, ByteArray(0))
                    JSON -> handle(client, JSONObject(String(payload, Charsets.UTF_8)))
                }
            }
        } catch (_: Exception) {
        } finally {
            clients -= client
            runCatching { client.socket.close() }
        }
    }

    private fun handle(client: Client, request: JSONObject) {
        received += request
        if (request.optString("type") != "mobile_api") return
        val action = request.optString("action")
        val reply = JSONObject().put("type", "mobile_api_response").put("action", action)
        when (action) {
            "get_devices" -> reply.put("devices", JSONArray(devices.map { JSONObject().put("id", it.id).put("name", it.name) }))
            "get_stats" -> reply.put("totalDevices", devices.size).put("onlineDevices", devices.count { it.online })
            "get_logs" -> reply.put("logs", JSONArray(logs.takeLast(request.optInt("count", 100))))
            "subscribe_logs" -> { client.subscribed = true; return }
            "unsubscribe_logs" -> { client.subscribed = false; return }
            else -> return
        }
        client.sendJson(reply)
    }

    override fun close() {
        server.close()
        clients.forEach { runCatching { it.socket.close() } }
    }
}
