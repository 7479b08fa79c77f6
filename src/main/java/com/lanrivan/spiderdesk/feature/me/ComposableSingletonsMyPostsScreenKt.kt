/*
 * Holds twelve composable lambdas that are built once as singletons, so callers can pass the same
 * instance on every recomposition instead of allocating a new one. Each wraps its block in
 * composableLambdaInstance with its own fixed key and tracked = false. It is then cast to the raw
 * shape Compose invokes: a Composer plus a change-flag Int, with a RowScope receiver first when it
 * fills a row slot.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * MyPostsScreen 컴포저블 람다 싱글톤
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMyPostsScreenKt {
    /**
     * The key identifies this lambda's group in the composition, and every key in this object is
     * different. Reusing a key for another lambda could let Compose match the wrong group.
     */
    internal val lambda_1 = composableLambdaInstance(
        key = -1971334131,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt1
    ) as Function2<Composer, Int, Unit>

    /**
     * The Function3 cast puts the RowScope receiver first, then the Composer and the change-flag
     * Int, matching how a RowScope content slot calls it.
     */
    internal val lambda_2 = composableLambdaInstance(
        key = -1119343016,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt5
    ) as Function3<RowScope, Composer, Int, Unit>

    // 본문은 TextButton 의 RowScope 안에서 호출된다
    internal val lambda_3 = composableLambdaInstance(
        key = -513568234,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text("Cancel")
        }
    ) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_4 = composableLambdaInstance(
        key = 794038001,
        tracked = false,
        block = @Composable {
            // No style is given, so the text takes whatever text style the surrounding container
            // provides.
            Text("Delete Post")
        }
    ) as Function2<Composer, Int, Unit>

    internal val lambda_5 = composableLambdaInstance(
        key = 1096925392,
        tracked = false,
        block = @Composable {
            // The embedded newline splits the message into two lines inside a single Text.
            Text("Are you sure you want to delete this post?\nDeleted posts cannot be recovered.")
        }
    ) as Function2<Composer, Int, Unit>

    internal val lambda_6 = composableLambdaInstance(
        key = -1947482019,
        tracked = false,
        block = @Composable {
            // The content description gives screen readers a label. The tint is read from the
            // theme at composition time, so it follows the active colour scheme.
            Icon(
                imageVector = Icons.Outlined.MoreVert,
                contentDescription = "Menu",
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    ) as Function2<Composer, Int, Unit>

    internal val lambda_7 = composableLambdaInstance(
        key = -1166486566,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt10
    ) as Function2<Composer, Int, Unit>

    internal val lambda_8 = composableLambdaInstance(
        key = -1858029833,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt11
    ) as Function2<Composer, Int, Unit>

    internal val lambda_9 = composableLambdaInstance(
        key = -983485501,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt12
    ) as Function2<Composer, Int, Unit>

    internal val lambda_10 = composableLambdaInstance(
        key = 163365792,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt2
    ) as Function2<Composer, Int, Unit>

    internal val lambda_11 = composableLambdaInstance(
        key = 122939774,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt3
    ) as Function2<Composer, Int, Unit>

    internal val lambda_12 = composableLambdaInstance(
        key = -156550757,
        tracked = false,
        block = ComposableSingletonsMyPostsScreenKt4
    ) as Function2<Composer, Int, Unit>
}
