/*
 * Keeps the filter sheet's close icon and button labels as single object-level lambdas, so every
 * recomposition passes the same instances.
 */
package com.lanrivan.spiderdesk.ui.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * Cached composable lambdas for DemographicFilterSheet's icon / text slots.
 */
internal object DemographicFilterSheetComposables {
    val closeIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "닫기",
            )
        }
    /**
     * The RowScope receivers let these lambdas fit Material3 button content slots directly.
     */
    val resetButton: @Composable RowScope.() -> Unit = { Text("초기화") }
    val applyButton: @Composable RowScope.() -> Unit = {
        Text(text = "필터 적용", fontWeight = FontWeight.Medium)
    }
}
