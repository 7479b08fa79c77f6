package com.lanrivan.spiderdesk.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * Swallows the system Back press while [content] is shown.
 */
@Composable
fun BackDisabled(content: @Composable () -> Unit) {
    BackHandler(enabled = true) { }
    content()
}
