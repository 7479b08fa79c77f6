/*
 * Renders a back-arrow icon button that runs the given callback on tap; callers compose it by
 * calling the instance, as in BackIconButton(onBack)().
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Back navigation icon button.
 */
class BackIconButton(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBackClick) {
            Icon(Icons.Default.ArrowBack, "Back")
        }
    }
}
