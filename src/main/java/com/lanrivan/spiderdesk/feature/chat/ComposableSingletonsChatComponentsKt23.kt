/*
 * Draws a 60 dp square Surface with 8 dp rounded corners, filled with primaryContainer, and places
 * the composable lambda_7 held on ComposableSingletonsChatComponentsKt inside it.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

object ComposableSingletonsChatComponentsKt23 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // Nothing changed: skip this group
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The Surface supplies the content colour that matches primaryContainer to lambda_7.
            // Text or icons there default to onPrimaryContainer unless they set their own tint.
            Surface(
                modifier = Modifier.size(60.dp),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                content = ComposableSingletonsChatComponentsKt.lambda_7
            )
        }
    }
}
