/*
 * Holds one log record; an omitted id or timestamp defaults to a new random UUID and the creation
 * time in milliseconds.
 */
package com.lanrivan.spiderdesk.feature.log

import java.util.UUID

data class LogEntry(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val level: LogLevel = LogLevel.INFO,
    val deviceName: String = "",
    val message: String = "",
)
