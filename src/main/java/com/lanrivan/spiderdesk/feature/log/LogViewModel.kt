/*
 * Keeps a capped, in-memory list of controller log entries for a screen, fed by a shared TCP
 * service. On creation it starts two coroutines. One reads the controller's ip and port from the
 * signed-in user's node in Firebase Realtime Database, connects if needed, requests the last 100
 * entries and subscribes to live ones. The other collects the service's log stream and appends
 * each converted entry. Connection status flows pass straight through from the service, and
 * isLoading covers only the lookup-and-subscribe step.
 */
package com.lanrivan.spiderdesk.feature.log

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.lanrivan.spiderdesk.data.ControllerTcpService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class LogViewModel @Inject constructor(
    private val controllerTcpService: ControllerTcpService
) : ViewModel() {

    companion object {
        private const val TAG = "LogViewModel"
    }

    /**
     * Holds at most 1000 entries, oldest first, and is replaced with a new list on every change so
     * collectors see each update.
     */
    private val _logs = MutableStateFlow<List<LogEntry>>(emptyList())
    val logs: StateFlow<List<LogEntry>> = _logs.asStateFlow()

    val isConnected: StateFlow<Boolean> = controllerTcpService.isConnected

    val connectionState: StateFlow<String> = controllerTcpService.connectionState

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Both coroutines run on viewModelScope until the ViewModel is cleared, and the collector does
     * not wait for the connection step.
     */
    init {
        connectAndSubscribe()
        observeLogStream()
    }

    private fun connectAndSubscribe() {
        viewModelScope.launch {
            _isLoading.value = true

            try {
                // Get controller address from Firebase
                val controllerAddress = getControllerAddress()

                if (controllerAddress == null) {
                    Log.w(TAG, "Controller address not found")
                    // Returning here still runs the finally block, so isLoading goes back to
                    // false.
                    return@launch
                }

                // Parse IP and port
                val parts = controllerAddress.split(":")
                val host = parts[0]
                val port = parts.getOrNull(1)?.toIntOrNull() ?: 50001

                Log.d(TAG, "Connecting to $host:$port")

                // Connect if not already connected
                if (!controllerTcpService.isConnected.value) {
                    controllerTcpService.connect(host, port)
                }

                // Request recent history, then subscribe to live logs
                controllerTcpService.requestLogHistory(100)
                controllerTcpService.subscribeToLogs()

            } catch (e: Exception) {
                Log.e(TAG, "Failed to connect", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Get controller address from Firebase.
     */
    private suspend fun getControllerAddress(): String? {
        return try {
            // Without a signed-in user there is no path to read, so null is returned before the
            // database is touched.
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null
            val firebaseDatabase = FirebaseDatabase.getInstance("https://rtdb-host.example")
            val addressRef = firebaseDatabase.getReference("$uid/controllers/address")
            val snapshot = addressRef.get().await()

            if (snapshot.exists()) {
                val ip = snapshot.child("ip").getValue(String::class.java)
                // A missing port defaults to 50001, the same fallback the caller applies when
                // parsing.
                val port = snapshot.child("port").getValue(Int::class.java) ?: 50001
                if (ip != null) {
                    "$ip:$port"
                } else null
            } else null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get controller address", e)
            null
        }
    }

    /**
     * Observe log stream from TCP service.
     */
    private fun observeLogStream() {
        viewModelScope.launch {
            controllerTcpService.logStream.collect { logEntry ->
                val entry = LogEntry(
                    timestamp = logEntry.timestamp,
                    level = parseLogLevel(logEntry.level),
                    deviceName = logEntry.deviceId,
                    message = logEntry.message
                )

                // Appending then trimming keeps the newest 1000. With 1000 stored, each new entry
                // drops the oldest.
                _logs.value = (_logs.value + entry).takeLast(1000)
            }
        }
    }

    private fun parseLogLevel(level: String): LogLevel {
        // Matching is case-insensitive, so "warn" maps to WARNING, and any unrecognised level
        // becomes INFO.
        return when (level.uppercase()) {
            "INFO" -> LogLevel.INFO
            "WARN", "WARNING" -> LogLevel.WARNING
            "ERROR" -> LogLevel.ERROR
            "DEBUG" -> LogLevel.DEBUG
            else -> LogLevel.INFO
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The list is emptied before the history request so the replayed entries don't sit
            // after copies of themselves. They arrive through the same stream collector.
            _logs.value = emptyList()
            controllerTcpService.requestLogHistory(100)
        }
    }

    fun clearLogs() {
        // Only the local list is cleared. The subscription stays active, so new entries keep being
        // appended.
        _logs.value = emptyList()
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is already cancelled here, so the request goes out on a scope of its own.
        CoroutineScope(Dispatchers.IO).launch {
            controllerTcpService.sendMobileApiRequest(
                "unsubscribe_logs"
            )
        }
    }
}
