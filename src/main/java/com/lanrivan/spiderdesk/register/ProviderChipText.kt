/*
 * Displays a provider chip's text as a plain, unstyled Text composable.
 */
package com.lanrivan.spiderdesk.register

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ProviderChipText(chip: ProviderChip) {
  Text(
    text = chip.text,
  )
}
