package com.lanrivan.spiderdesk.feature.file

/**
 * Equality includes action, compared as a lambda object, so rebuilt lambdas differ.
 */
data class AttachmentOption(
    val title: String,
    val icon: String,
    val description: String,
    val action: () -> Unit
)
