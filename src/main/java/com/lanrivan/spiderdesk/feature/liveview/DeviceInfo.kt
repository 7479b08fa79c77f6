/*
 * Describes one device: identity, online state, owner, optional group, and sharing flag.
 */
package com.lanrivan.spiderdesk.feature.liveview

data class DeviceInfo(
    val id: String,
    val name: String,
    val online: Boolean,
    val ownerUid: String = "",
    val groupId: String? = null,
    val groupName: String? = null,
    val isShared: Boolean = false
)
