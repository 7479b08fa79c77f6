/*
 * Lists the reasons a report can give; OTHER is its default.
 */
package com.lanrivan.spiderdesk.data

enum class ReportReason {
    SPAM,
    HARASSMENT,
    INAPPROPRIATE_CONTENT,
    COPYRIGHT,
    MISINFORMATION,
    OTHER
}
