/*
 * Describes one report file by its name, path, size and creation time.
 */
package com.lanrivan.spiderdesk.feature.report

data class ReportFile(
    val name: String,
    val path: String,
    val size: Long,
    val createdAt: Long
)
