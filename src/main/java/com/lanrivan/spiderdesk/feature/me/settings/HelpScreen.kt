/*
 * Shows the help page by passing DynamicBoardScreen a board key, the title "Help & FAQ", the
 * caller's onBack and two flags.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.lanrivan.spiderdesk.ui.components.DynamicBoardScreen

@Composable
fun HelpScreen(
    onBack: () -> Unit,
    onOpenFeedback: () -> Unit
) {
    // Held with remember so it survives recomposition; it starts true, so the board is drawn on
    // the first display.
    var showBoard by remember { mutableStateOf(true) }

    if (showBoard) {
        DynamicBoardScreen(
            "faq",
            "Help & FAQ",
            onBack,
            true,
            true
        )
    }
}
