package com.lanrivan.spiderdesk.data

/**
 * 원격 명령
 */
data class RemoteCommand(
    val deviceId: String,
    val commandType: RemoteCommandType,
    val payload: Map<String, Any>? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val createdBy: String = "",
)
