package com.lanrivan.spiderdesk.core

data class AppVersion(val name: String, val code: Long)
