/*
 * Keeps one back-arrow icon lambda as a singleton, so the screen that passes it reuses the same
 * instance across recompositions.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * MyVisitHistoryScreen 컴포저블 람다 싱글톤
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMyVisitHistoryScreenKt {
    internal val lambda_1 = composableLambdaInstance(
        key = 45056085,
        tracked = false,
        block = @Composable {
            // The AutoMirrored icon flips in right-to-left layouts, and the content description
            // labels it for screen readers.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "뒤로가기"
            )
        }
    ) as Function2<Composer, Int, Unit>
}
