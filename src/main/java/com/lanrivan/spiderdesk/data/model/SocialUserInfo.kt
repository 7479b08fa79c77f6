/*
 * Holds one social profile as seen by the current user, with follow and visit details, and derives
 * its display strings again on each read instead of storing them.
 */
package com.lanrivan.spiderdesk.data.model

import java.time.LocalDateTime

data class SocialUserInfo(
    val userId: String = "",
    val nickname: String = "",
    val handle: String = "",
    val profileImage: String? = null,
    val country: String? = null,
    val age: Int? = null,
    val followedAt: LocalDateTime? = null,
    val isFollowingBack: Boolean = false,
    val isFollowedByMe: Boolean = false,
    val visitedAt: LocalDateTime? = null,
    val visitCount: Int = 0
) {
    val countryFlag: String
        get() = getCountryFlag(country) ?: ""

    val relativeTime: String
        get() {
            // When both timestamps are set, followedAt wins over visitedAt; with neither set, the
            // label is an empty string.
            return when {
                followedAt != null -> followedAt.toEpochMilli().relativeTimeLabel()
                visitedAt != null -> visitedAt.toEpochMilli().relativeTimeLabel()
                else -> ""
            }
        }
}
