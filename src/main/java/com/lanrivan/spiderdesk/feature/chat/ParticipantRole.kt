package com.lanrivan.spiderdesk.feature.chat

/**
 * Enum representing user roles in participant management
 */
enum class ParticipantRole {
    /**
     * Declaration order sets ordinal and compareTo, giving MEMBER < ADMIN < OWNER.
     */
    MEMBER,
    ADMIN,
    OWNER
}
