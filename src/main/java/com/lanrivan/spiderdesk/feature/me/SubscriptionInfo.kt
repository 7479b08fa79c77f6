/*
 * Holds subscription plan details as an immutable value; calling it with no arguments gives a
 * Free, Active, unlimited plan using 0 of 5 devices.
 */
package com.lanrivan.spiderdesk.feature.me

import java.util.Date

data class SubscriptionInfo(
    val planName: String = "Free",
    val status: String = "Active",
    val startDate: Date? = null,
    val expiryDate: Date? = null,
    val isUnlimited: Boolean = true,
    val devicesUsed: Int = 0,
    val devicesLimit: Int = 5
)
