// Stand-in for Firebase Functions' pre-signed upload URLs: a loopback HTTP endpoint that stores a PUT body as the Storage object.
package com.google.firebase.functions

import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

internal object UploadEndpoint {
    private const val VALID_MS = 15 * 60 * 1000L
    private val targets = ConcurrentHashMap<String, Pair<File, Long>>()
    private val random = SecureRandom()
    private var server: ServerSocket? = null

    /** A URL that accepts one or more PUTs of [target]'s bytes for 15 minutes. */
    @Synchronized
    fun urlFor(target: File): String {
        val s = server ?: ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { s ->
            server = s
            thread(isDaemon = true, name = "upload-endpoint") {
                while (true) {
                    val c = runCatching { s.accept() }.getOrNull() ?: break
                    thread(isDaemon = true) { c.use { handle(it) } }
                }
            }
        }
        val token = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        targets[token] = target to System.currentTimeMillis() + VALID_MS
        val host = s.inetAddress.let { if (it is Inet6Address) "[${it.hostAddress}]" else it.hostAddress }
        return "http://$host:${s.localPort}/upload/$token"
    }

    private fun handle(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val request = readLine(input).split(' ')
        val headers = generateSequence { readLine(input).takeIf { it.isNotEmpty() } }
            .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val entry = targets[request.getOrNull(1)?.removePrefix("/upload/")]
        val status = when {
            request.firstOrNull() != "PUT" -> "405 Method Not Allowed"
            entry == null || entry.second < System.currentTimeMillis() -> "403 Forbidden"
            else -> {
                val length = headers["content-length"]?.toLongOrNull() ?: 0L
                val file = entry.first
                file.parentFile?.mkdirs()
                val part = File(file.path + ".part")
                var left = length
                part.outputStream().use { out ->
                    val buf = ByteArray(8192)
                    while (left > 0) {
                        val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                        if (n < 0) break
                        out.write(buf, 0, n)
                        left -= n
                    }
                }
                if (left == 0L && part.renameTo(file)) "200 OK" else "400 Bad Request".also { part.delete() }
            }
        }
        socket.getOutputStream().apply {
            write("HTTP/1.1 $status\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            flush()
        }
    }

    private fun readLine(input: InputStream): String {
        val sb = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0 || b == '\n'.code) break
            if (b != '\r'.code) sb.append(b.toChar())
        }
        return sb.toString()
    }
}
