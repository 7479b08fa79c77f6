/*
 * Holds one user's preference values; each default here matches the fallback used when a stored
 * field is missing.
 */
package com.lanrivan.spiderdesk.data

data class UserSettings(
    val uid: String = "",
    val theme: String = "SYSTEM", // LIGHT, DARK, SYSTEM
    val language: String = "ko",
    val notificationsEnabled: Boolean = true,
    val privateAccount: Boolean = false,
    val showOnlineStatus: Boolean = true,
    val allowComments: Boolean = true,
    val allowMessages: Boolean = true
)
