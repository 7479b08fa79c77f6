/*
 * Holds one team membership; the defaults make a blank record a pending viewer with empty ids and
 * no timestamps.
 */
package com.lanrivan.spiderdesk.data.model

import com.google.firebase.Timestamp

data class TeamMember(
    val id: String = "",
    val ownerId: String = "",
    val email: String = "",
    val role: String = "viewer",
    val status: String = "pending",
    val note: String? = null,
    val createdAt: Timestamp? = null,
    val updatedAt: Timestamp? = null
)
