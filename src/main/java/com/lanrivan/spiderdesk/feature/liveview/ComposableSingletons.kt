/*
 * Holds fixed composable lambdas for the live view screen as values built once, so callers pass
 * the same lambda instance on every recomposition instead of creating a new one. Refresh and the
 * more-options trigger stand alone as icons. Reboot, shutdown, lock and sleep each pair a 13sp
 * label with an 18dp icon whose tint sets the entries apart: warning, error, primary and secondary
 * text colors.
 */
package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PowerOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

internal object ComposableSingletons {
    /**
     * As a nested object, its lambdas are created on first access and then shared by every caller.
     */
    internal object LiveViewScreen {
        /**
         * Uses Icon's positional parameters (vector, then the description read by accessibility
         * services) and adds no size modifier, so it takes Icon's default size.
         */
        internal val refreshIcon: @Composable (() -> Unit) = {
            Icon(
                Icons.Default.Refresh,
                "Refresh",
                tint = SpiderColors.textPrimary
            )
        }

        /**
         * This is the only icon here sized at 16dp and tinted with a fixed white rather than a
         * theme color.
         */
        internal val moreVertIcon: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "System Commands",
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        }

        /**
         * All four text lambdas share 13sp and the primary text color, so restyling just one makes
         * it differ from the others.
         */
        internal val rebootText: @Composable (() -> Unit) = {
            Text("Reboot", color = SpiderColors.textPrimary, fontSize = 13.sp)
        }

        /**
         * A null content description marks the icon as decorative, so accessibility services skip
         * it.
         */
        internal val restartAltIcon: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.RestartAlt,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = SpiderColors.warning
            )
        }

        internal val shutdownText: @Composable (() -> Unit) = {
            Text("Shutdown", color = SpiderColors.textPrimary, fontSize = 13.sp)
        }

        /**
         * The error tint sets shutdown apart from reboot's warning tint.
         */
        internal val powerOffIcon: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.PowerOff,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = SpiderColors.error
            )
        }

        internal val lockText: @Composable (() -> Unit) = {
            Text("Lock", color = SpiderColors.textPrimary, fontSize = 13.sp)
        }

        internal val lockIcon: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = SpiderColors.primary
            )
        }

        internal val sleepText: @Composable (() -> Unit) = {
            Text("Sleep", color = SpiderColors.textPrimary, fontSize = 13.sp)
        }

        internal val bedtimeIcon: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.Bedtime,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = SpiderColors.textSecondary
            )
        }
    }
}
