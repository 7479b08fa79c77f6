/*
 * Lists the states of a report; PENDING is its default.
 */
package com.lanrivan.spiderdesk.data

enum class ReportStatus {
    PENDING,
    REVIEWING,
    RESOLVED,
    DISMISSED
}
