/*
 * Holds four fixed button labels as composable RowScope lambdas that fit a button's content slot;
 * as vals of an object, each lambda is built once and reused.
 */
package com.lanrivan.spiderdesk.ui.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Button label contents used by the notifications screen.
 */
internal object ComposableSingletonsNotificationsScreen {
val lambda_1: @Composable (RowScope.() -> Unit) =
    @Composable
    show@ {
        Text("Mark all read")
    }

val lambda_2: @Composable (RowScope.() -> Unit) =
    @Composable
    clear@ {
        Text("Clear")
    }

/**
 * The last two labels use a smaller 12 sp font, unlike the first two.
 */
val lambda_3: @Composable (RowScope.() -> Unit) =
    @Composable
    accept@ {
        Text("Accept", fontSize = 12.sp)
    }

val lambda_4: @Composable (RowScope.() -> Unit) =
    @Composable
    decline@ {
        Text("Decline", fontSize = 12.sp)
    }
}
