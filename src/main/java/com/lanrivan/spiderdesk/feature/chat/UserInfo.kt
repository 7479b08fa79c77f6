/*
 * Only id and name are required; the rest default to null or offline.
 */
package com.lanrivan.spiderdesk.feature.chat

data class UserInfo(
    val id: String,
    val name: String,
    val photoUrl: String? = null,
    val isOnline: Boolean = false,
    val handle: String? = null
)
