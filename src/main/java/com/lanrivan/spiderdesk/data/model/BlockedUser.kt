/*
 * Records a blocked user and converts it to and from a string-keyed map for storage. toMap writes
 * absent optional fields as empty strings and blockedAt as ISO text, and fromMap turns blank
 * strings back into null.
 */
package com.lanrivan.spiderdesk.data.model

import java.time.LocalDateTime

data class BlockedUser(
    val userId: String,
    val handle: String,
    val nickname: String,
    val profileImageUrl: String?,
    val blockedAt: LocalDateTime,
    val reason: String? = null
) {
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "userId" to userId,
            "handle" to handle,
            "nickname" to nickname,
            "profileImageUrl" to (profileImageUrl ?: ""),
            "blockedAt" to blockedAt.toString(),
            "reason" to (reason ?: "")
        )
    }
    
    companion object {
        /**
         * Returns null when userId, handle, nickname or blockedAt is missing or not a String,
         * because each return null exits fromMap itself.
         */
        fun fromMap(map: Map<String, Any?>): BlockedUser? {
            return try {
                BlockedUser(
                    userId = map["userId"] as? String ?: return null,
                    handle = map["handle"] as? String ?: return null,
                    nickname = map["nickname"] as? String ?: return null,
                    profileImageUrl = (map["profileImageUrl"] as? String)?.takeIf { it.isNotBlank() },
                    blockedAt = LocalDateTime.parse(map["blockedAt"] as? String ?: return null),
                    reason = (map["reason"] as? String)?.takeIf { it.isNotBlank() }
                )
            } catch (e: Exception) {
                // A blockedAt string that LocalDateTime.parse cannot read throws and also ends
                // here as null.
                null
            }
        }
    }
}
