/*
 * Holds shared composable content for a user selection screen, kept as fields of one singleton
 * object so every composition reuses the same lambda instances. Four fields wrap singleton
 * instances through composableLambdaInstance with an integer key; the rest are plain composable
 * lambdas that draw an icon or text labels.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas of the user selection screen, created once so they can be reused
 * across compositions.
 */
internal object `ComposableSingletons$UserSelectionScreenKt` {

    // Lambdas 1-4 are backed by their own singleton classes.
    @Suppress("UNCHECKED_CAST")
    internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -490238808, false, `ComposableSingletons$UserSelectionScreenKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * The unchecked cast lets each field hold the result as a plain function of a Composer and an
     * Int.
     */
    @Suppress("UNCHECKED_CAST")
    internal var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1495974339, false, `ComposableSingletons$UserSelectionScreenKt$2`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1458498720, false, `ComposableSingletons$UserSelectionScreenKt$3`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    @Suppress("UNCHECKED_CAST")
    internal var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2124391894, false, `ComposableSingletons$UserSelectionScreenKt$4`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * Padding of 3.dp on each side of a 14.dp icon gives a 20.dp square, and accessibility
     * services read "Remove" as its description.
     */
    internal var lambda_5: @Composable () -> Unit = {Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Remove",
        modifier = Modifier
            .padding(3.dp)
            .size(14.dp),
        tint = Color.White
    )}

    /**
     * The RowScope receiver means these labels can only be invoked inside a row-shaped content
     * slot.
     */
    internal var lambda_6: @Composable RowScope.() -> Unit = {Text("Create", fontWeight = FontWeight.SemiBold)}

    internal var lambda_7: @Composable RowScope.() -> Unit = {Text("Cancel")}

    /**
     * Unlike the two labels above, this and the next lambda take no receiver, so they fit slots
     * typed as a plain composable function.
     */
    internal var lambda_8: @Composable () -> Unit = {Text("Create Group Chat", fontWeight = FontWeight.Bold)}

    internal var lambda_9: @Composable () -> Unit = {Text("Group name...")}
}
