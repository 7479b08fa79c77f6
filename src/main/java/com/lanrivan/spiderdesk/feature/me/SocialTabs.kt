/*
 * Draws one tab per title, each tied by index to a page of a shared PagerState. A tab shows as
 * selected when the pager's current page equals its index. Icon and count are chosen by position
 * alone: index 0 pairs with followers, 1 with following, and every later index with visitors. The
 * tabs only read the MutableState holders, so changes made elsewhere redraw the labels.
 */
package com.lanrivan.spiderdesk.feature.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.People
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanrivan.spiderdesk.data.model.SocialUserInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SocialTabs(
    tabs: List<String>,
    pagerState: PagerState,
    scope: CoroutineScope,
    followers: MutableState<List<SocialUserInfo>>,
    following: MutableState<List<SocialUserInfo>>,
    visitors: MutableState<List<SocialUserInfo>>,
    isLoading: MutableState<Boolean>,
) {
    tabs.forEachIndexed { index, title ->
        Tab(
            selected = pagerState.currentPage == index,
            onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
            text = {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    val icon = when (index) { 0 -> Icons.Outlined.PersonAdd; 1 -> Icons.Outlined.People; else -> Icons.Outlined.Visibility }
                    // The description is null because the title text beside the icon already
                    // labels the tab.
                    Icon(icon, null, modifier = Modifier.size(16.dp))
                    Text(title, style = MaterialTheme.typography.labelMedium)
                    // For example, with 3 followers and loading false, tab 0 shows "(3)".
                    val count = when (index) { 0 -> followers.value.size; 1 -> following.value.size; else -> visitors.value.size }
                    // The count is hidden while loading and when the list is empty
                    if (!isLoading.value && count > 0) {
                        Text(
                            "($count)",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            },
        )
    }
}
