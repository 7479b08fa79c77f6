/*
 * Outcome of a command write: message on success, error on failure.
 */
package com.lanrivan.spiderdesk.data

data class CommandResult(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null
)
