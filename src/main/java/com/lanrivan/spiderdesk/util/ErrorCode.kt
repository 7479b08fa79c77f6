package com.lanrivan.spiderdesk.util

// Validation error codes
enum class ErrorCode { EMPTY, TOO_SHORT, TOO_LONG, PATTERN, BANNED }
