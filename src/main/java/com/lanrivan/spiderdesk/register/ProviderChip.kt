/*
 * Holds a chip's label text together with an optional composable icon slot.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.runtime.Composable

internal data class ProviderChip(
    val text: String,
    val icon: @Composable (() -> Unit)?,
)
