package com.lanrivan.spiderdesk.core

data class BootstrapResult(val isSignedIn: Boolean, val emailVerified: Boolean)
