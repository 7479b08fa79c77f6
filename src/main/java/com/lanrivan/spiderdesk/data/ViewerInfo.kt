/*
 * Per-viewer record of counts and duration; only userImage may be null.
 */
package com.lanrivan.spiderdesk.data

data class ViewerInfo(
    val userId: String = "",
    val userName: String = "",
    val userImage: String? = null,
    val viewCount: Int = 0,
    val totalDuration: Int = 0
)
