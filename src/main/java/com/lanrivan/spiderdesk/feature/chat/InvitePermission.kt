/*
 * Lists two invite permission values: EVERYONE and ADMINS_ONLY.
 */
package com.lanrivan.spiderdesk.feature.chat

enum class InvitePermission {
    EVERYONE, ADMINS_ONLY
}
