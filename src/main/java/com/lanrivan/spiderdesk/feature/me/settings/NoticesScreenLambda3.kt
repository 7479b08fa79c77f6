/*
 * Adds a lazy list item that is 80 dp tall with no set width, leaving blank vertical space where
 * the list places it.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.NoticesScreenLambda3() {
    Spacer(Modifier.height(80.dp))
}
