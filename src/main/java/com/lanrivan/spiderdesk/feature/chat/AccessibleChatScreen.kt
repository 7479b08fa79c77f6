/*
 * Fills the whole available area with a Material 3 Surface that serves as the chat screen's
 * container.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AccessibleChatScreen() {
    // The colour is read from the enclosing MaterialTheme, so it changes whenever that colour
    // scheme changes.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // UI для чату з accessibility підтримкою
    }
}
