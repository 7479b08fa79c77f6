package com.lanrivan.spiderdesk.core

/**
 * Lý do logout
 */
enum class LogoutReason { ForcedByAnotherDevice, Expired, Manual }
