/*
 * Bundles a broadcast's outcome: a success flag, counts of targets, sent and failed, and a
 * message.
 */
package com.lanrivan.spiderdesk.data

data class BroadcastResult(
    val ok: Boolean,
    val totalTargets: Int,
    val totalSent: Int,
    val totalFailed: Int,
    val message: String
)
