/*
 * Describes one report against a user, post or comment, with its reason, status and times.
 */
package com.lanrivan.spiderdesk.data

/**
 * Every field has a default, so a report can be built with no arguments.
 */
data class ReportData(
    val id: String = "",
    val reporterId: String = "",
    val reportedUserId: String? = null,
    val reportedPostId: String? = null,
    val reportedCommentId: String? = null,
    val reason: ReportReason = ReportReason.OTHER,
    val description: String = "",
    val status: ReportStatus = ReportStatus.PENDING,
    val createdAt: Long = 0,
    val resolvedAt: Long? = null,
    val resolvedBy: String? = null
)
