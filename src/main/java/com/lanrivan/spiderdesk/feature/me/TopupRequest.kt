/*
 * Immutable record of one top-up request; only memo may be null, and no field has a default.
 */
package com.lanrivan.spiderdesk.feature.me

data class TopupRequest(
    val id: String,
    val amount: Int,
    val status: String,
    val memo: String?,
    val createdAt: Long
)
