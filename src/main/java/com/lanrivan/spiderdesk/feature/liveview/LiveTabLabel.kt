/*
 * Draws one tab title whose look follows the shared selected tab, so reassigning that state
 * recomposes the label.
 */
package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

/**
 * Tab title with its device count, highlighted when the tab is selected.
 */
@Composable
internal fun LiveTabLabel(tab: LiveTab, count: Int, selectedTab: MutableState<LiveTab>) {
    // Tabs are compared by equality with the state value; unlike LiveGroupLabel, no font size is
    // set here.
    Text(
        "${tab.label} ($count)",
        color = if (selectedTab.value == tab) SpiderColors.primary else SpiderColors.textSecondary,
        fontWeight = if (selectedTab.value == tab) FontWeight.SemiBold else FontWeight.Normal
    )
}
