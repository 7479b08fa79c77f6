/*
 * Three fixed composable lambdas that are each built once and shared by whoever passes them: a
 * search hint text, a decorative search icon that accessibility services skip because it has no
 * description, and a medium-weight 16sp label.
 */
package com.lanrivan.spiderdesk.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The third lambda takes RowScope as its receiver, which suits a Row-based content slot such as a
 * button's.
 */
object `ComposableSingletons$CountrySelectionScreenKt` {

    /**
     * 국가 검색 안내 텍스트.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = "국가 검색...",
        )
    }

    /**
     * 검색 아이콘.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
        )
    }

    /**
     * "Continue" button content (row with text).
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = "계속하기",
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
