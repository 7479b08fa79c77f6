/*
 * Holds fixed composable lambdas for a video writing screen: the button labels and the title and
 * message of a discard dialog, a close icon, a dimmed placeholder for the description, and a small
 * white remove icon. Each is created once and reused wherever a screen passes it as slot content.
 */
package com.lanrivan.spiderdesk.feature.post.write

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsVideoWriteScreenKt {
    @JvmField
    val lambda1: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "Discard",
        )
    }

    @JvmField
    val lambda2: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "Cancel",
        )
    }

    @JvmField
    val lambda3: @Composable () -> Unit = {
        Text(
            text = "Discard video?",
        )
    }

    @JvmField
    val lambda4: @Composable () -> Unit = {
        Text(
            text = "You have unsaved changes.",
        )
    }

    /**
     * The tint is read from the current MaterialTheme each time the lambda composes, so it follows
     * theme changes.
     */
    @JvmField
    val lambda5: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Close",
            tint =
                MaterialTheme.colorScheme
                    .onSurface,
        )
    }

    /**
     * Alpha 0.5f halves the onSurface opacity, so the placeholder looks fainter than text the user
     * types.
     */
    @JvmField
    val lambda6: @Composable () -> Unit = {
        Text(
            text = "Add a brief description for your video...",
            color =
                MaterialTheme.colorScheme
                    .onSurface
                    .copy(alpha = 0.5f),
        )
    }

    /**
     * Unlike the close icon, this tint is fixed to white whatever the theme, and the icon is drawn
     * at 16.dp.
     */
    @JvmField
    val lambda7: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Remove",
            modifier =
                Modifier.size(
                    16.dp,
                ),
            tint = Color.White,
        )
    }
}
