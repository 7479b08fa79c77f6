package com.lanrivan.spiderdesk.ui.common

/**
 * State of an asynchronous availability check (e.g. a handle), as shown by [ValidatedAsyncField].
 */
sealed class AvailabilityStatus {
    object Idle : AvailabilityStatus()
    object Checking : AvailabilityStatus()
    object Available : AvailabilityStatus()
    object Unavailable : AvailabilityStatus()
    data class Error(val message: String) : AvailabilityStatus()
}
