/*
 * Holds one search query made by a user, with empty defaults.
 */
package com.lanrivan.spiderdesk.data

data class SearchHistory(
    val id: String = "",
    val userId: String = "",
    val query: String = "",
    val searchedAt: Long = 0
)
