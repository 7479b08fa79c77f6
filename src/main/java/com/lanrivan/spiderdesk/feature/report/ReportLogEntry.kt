/*
 * Holds one log line: its time, level, source device and message.
 */
package com.lanrivan.spiderdesk.feature.report

data class ReportLogEntry(
    val timestamp: Long,
    val level: String,
    val deviceId: String,
    val message: String
)
