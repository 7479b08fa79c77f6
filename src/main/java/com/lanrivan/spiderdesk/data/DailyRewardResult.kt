/*
 * Immutable result holding success flag, reward, streak, multiplier and optional message.
 */
package com.lanrivan.spiderdesk.data

data class DailyRewardResult(
    val success: Boolean,
    val reward: Int,
    val streak: Int,
    val bonusMultiplier: Int,
    val message: String?
)
