/*
 * Models one chat member with identity, display fields, presence, role and invitation data.
 */
package com.lanrivan.spiderdesk.feature.chat

import com.google.firebase.Timestamp

/**
 * joinedAt defaults to the time this object is constructed, not to any stored join time.
 */
data class ChatParticipant(
    val userId: String,
    val name: String,
    val photoUrl: String? = null,
    val isOnline: Boolean = false,
    val lastSeen: Timestamp? = null,
    val role: ParticipantRole = ParticipantRole.MEMBER,
    val joinedAt: Timestamp = Timestamp.now(),
    val invitedBy: String? = null,
    val handle: String = "",
    val country: String? = null
)
