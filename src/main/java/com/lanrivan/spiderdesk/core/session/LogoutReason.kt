/*
 * Lists the reasons a logout event can carry.
 */
package com.lanrivan.spiderdesk.core.session

enum class LogoutReason {
    ForcedByAnotherDevice,
    Manual,
    SessionMismatch,
    SessionValidationFailed
}
