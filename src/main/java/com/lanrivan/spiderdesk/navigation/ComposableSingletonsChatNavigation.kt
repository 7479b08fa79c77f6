/*
 * Keeps a single reusable composable lambda, run in a RowScope, that shows the text "Go Back".
 */
package com.lanrivan.spiderdesk.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Lambda 최적화를 위한 ComposableSingletons
internal object ComposableSingletonsChatNavigationKt {
    var lambda1: @Composable RowScope.() -> Unit = {
        Text(text = "Go Back")
    }
}
