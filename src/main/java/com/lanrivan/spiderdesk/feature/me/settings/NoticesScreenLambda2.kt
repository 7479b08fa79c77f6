/*
 * Renders the "ALL NOTICES" header through InstaSectionHeader, callable only inside a lazy list
 * item.
 */
package com.lanrivan.spiderdesk.feature.me.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanrivan.spiderdesk.ui.components.InstaSectionHeader

@Composable
internal fun LazyItemScope.NoticesScreenLambda2() {
    InstaSectionHeader("ALL NOTICES")
}
