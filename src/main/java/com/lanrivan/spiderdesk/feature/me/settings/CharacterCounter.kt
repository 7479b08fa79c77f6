/*
 * Shows the shared description's length over a fixed 500, such as 42/500, and redraws on each
 * change; it does not cap input.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CharacterCounter(private val descriptionState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Text(text = "${descriptionState.value.length}/500")
    }
}
