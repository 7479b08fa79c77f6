/*
 * Holds one device's identity, owner, network, hardware and timing fields as an immutable value
 * with generated equality and copy.
 */
package com.lanrivan.spiderdesk.data

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; the two
 * timestamps start at zero and nullable fields at null.
 */
data class Device(
    val id: String = "",
    val name: String = "",
    val alias: String? = null,
    val ownerId: String = "",
    val ownerEmail: String? = null,
    val ipAddress: String? = null,
    val macAddress: String? = null,
    val osVersion: String? = null,
    val gpuInfo: String? = null,
    val encoderType: String? = null,
    val lastSeen: Long = 0,
    val createdAt: Long = 0,
    val groupId: String? = null
)
