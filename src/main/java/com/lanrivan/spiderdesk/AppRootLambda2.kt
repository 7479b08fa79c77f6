/*
 * Button row content that renders the Korean retry label as a single Text.
 */
package com.lanrivan.spiderdesk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text("다시 시도")
}
