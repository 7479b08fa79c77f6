/*
 * Levels a LogEntry can carry; LogEntry defaults to INFO.
 */
package com.lanrivan.spiderdesk.feature.log

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
}
