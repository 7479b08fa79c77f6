// Stand-in for the WebRTC signalling hub: a loopback HTTP server with SSE rooms that relays offers, answers and candidates.
package hub

import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Listens on 127.0.0.1 (port chosen by the system unless given). GET .../poll/{room}?role=R&id=I
 * opens an SSE stream for member I of the room; the member gets a "welcome", and a member of the
 * other role a "hello" from it. POST .../sig/{kind} with a JSON body {room, from, to?, ...} goes to
 * member `to` as an event {type: kind, ...}, kept until that member joins, or without `to` to every
 * member of the room whose role differs from the sender's. Every POSTed body (with its kind as "type") is kept in [received].
 */
class HubServer(port: Int = 0) : AutoCloseable {

    private class Member(val room: String, val id: String, val role: String, val socket: Socket) {
        val out: OutputStream = socket.getOutputStream()

        fun send(event: JSONObject): Boolean = synchronized(out) {
            runCatching { out.write("data: $event\n\n".toByteArray(Charsets.UTF_8)); out.flush() }.isSuccess
        }
    }

    private val server = ServerSocket(port, 16, InetAddress.getLoopbackAddress())
    /** The base URL the app is pointed at. */
    val url: String = "http://${server.inetAddress.hostAddress}:${server.localPort}"
    val received = CopyOnWriteArrayList<JSONObject>()
    private val members = CopyOnWriteArrayList<Member>()
    /** Events sent to a member ("room/id") that hasn't joined yet, delivered when it joins. */
    private val pending = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    init {
        Thread({
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (_: Exception) { break }
                Thread({ serve(socket) }, "hub-client").apply { isDaemon = true }.start()
            }
        }, "hub-accept").apply { isDaemon = true }.start()
    }

    private fun serve(socket: Socket) {
        try {
            val input = DataInputStream(socket.getInputStream())
            val (method, target) = readLine(input).split(" ").takeIf { it.size >= 2 } ?: return socket.close()
            var length = 0
            while (true) {
                val line = readLine(input)
                if (line.isEmpty()) break
                if (line.startsWith("Content-Length:", ignoreCase = true)) length = line.substringAfter(':').trim().toInt()
            }
            val path = target.substringBefore('?')
            val query = target.substringAfter('?', "").split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            when {
                method == "GET" && "/poll/" in path -> join(socket, path.substringAfterLast("/poll/"), query)
                method == "POST" && "/sig/" in path -> {
                    val body = ByteArray(length).also { input.readFully(it) }
                    relay(path.substringAfterLast("/sig/"), JSONObject(String(body, Charsets.UTF_8)))
                    respond(socket, "200 OK", "{\"ok\":true}")
                }
                else -> respond(socket, "404 Not Found", "{}")
            }
        } catch (_: Exception) {
            runCatching { socket.close() }
        }
    }

    /** One header line without its CR LF; "" at the end of the stream. */
    private fun readLine(input: DataInputStream): String {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    private fun respond(socket: Socket, status: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        socket.getOutputStream().write(
            ("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                "Connection: close\r\n\r\n").toByteArray() + bytes
        )
        socket.close()
    }

    private fun join(socket: Socket, room: String, query: Map<String, String>) {
        socket.getOutputStream().write(
            "HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n".toByteArray()
        )
        val member = Member(room, query["id"] ?: "anon-${members.size}", query["role"] ?: "viewer", socket)
        val epoch = System.currentTimeMillis()
        member.send(JSONObject().put("type", "welcome").put("id", member.id).put("role", member.role).put("epoch", epoch))
        synchronized(members) {
            members.removeIf { it.room == room && it.id == member.id }
            members += member
            // What was sent to this member before its stream opened.
            pending.filter { it.first == "$room/${member.id}" }.forEach { member.send(it.second); pending -= it }
        }
        for (other in members.filter { it.room == room && it.role != member.role }) {
            other.send(JSONObject().put("type", "hello").put("from", member.id).put("epoch", epoch))
            member.send(JSONObject().put("type", "hello").put("from", other.id).put("epoch", epoch))
        }
    }

    private fun relay(kind: String, body: JSONObject) {
        val event = JSONObject(body.toString()).put("type", kind)
        received += event
        val room = body.optString("room")
        val from = body.optString("from")
        val sender = members.firstOrNull { it.room == room && it.id == from }
        val to = body.optString("to", "")
        val targets = synchronized(members) {
            members.filter { m ->
                m.room == room && m.id != from && (if (to.isNotEmpty()) m.id == to else m.role != sender?.role)
            }.also { if (it.isEmpty() && to.isNotEmpty()) pending += "$room/$to" to event }
        }
        targets.forEach { if (!it.send(event)) members -= it }
        if (kind == "bye") members.removeIf { it.room == room && it.id == from }
    }

    override fun close() {
        server.close()
        members.forEach { runCatching { it.socket.close() } }
    }
}
