/*
 * Draws one group heading whose colour and weight follow a selection index held in shared state,
 * so writing that state recomposes this label.
 */
package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

/**
 * Group title with its device count, highlighted when the group is selected.
 */
@Composable
internal fun LiveGroupLabel(name: String, count: Int, index: Int, selectedGroupIndex: MutableState<Int>) {
    // With index 2 and a selected value of 2, this is primary and semibold; any other value gives
    // secondary colour and normal weight.
    Text(
        "$name ($count)",
        color = if (selectedGroupIndex.value == index) SpiderColors.primary else SpiderColors.textSecondary,
        fontSize = 13.sp,
        fontWeight = if (selectedGroupIndex.value == index) FontWeight.SemiBold else FontWeight.Normal
    )
}
