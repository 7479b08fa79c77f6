package com.lanrivan.spiderdesk.feature.chat

// Permissions de modification
enum class EditPermission {
    /**
     * Declaration order sets each constant's ordinal, so reordering changes ordinals.
     */
    EVERYONE,       // Tous peuvent modifier
    ADMINS_ONLY,    // Seulement les admins
}
