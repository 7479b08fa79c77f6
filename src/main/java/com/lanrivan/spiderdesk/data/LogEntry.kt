package com.lanrivan.spiderdesk.data

// Log Entry Data Class
data class LogEntry(
    val timestamp: Long,
    val level: String,
    val deviceId: String,
    val message: String
)
