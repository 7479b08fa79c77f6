/*
 * Shows a full-screen search page that keeps the typed text and the bar's expanded flag as local
 * Compose state and hands results to its caller through callbacks. On first composition it focuses
 * the search bar. Text reaches the caller through onSubmit in two ways: the keyboard search action
 * clears focus and sends the current query, and tapping a topic chip writes the chip text into the
 * query and sends it. Both the system Back gesture and the cancel button call onClose.
 */
package com.lanrivan.spiderdesk.feature.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

/**
 * 全屏搜索页：主题背景 + 顶部 M3 SearchBar + 下方随键盘上移的静态推荐面板。
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    onClose: () -> Unit,
    onSubmit: (String) -> Unit = {}
) {
    // Held with remember, not rememberSaveable, so the text starts empty again whenever
    // SearchScreen re-enters composition or the activity is recreated.
    var query by remember { mutableStateOf("") }
    // Starts true so the bar opens expanded with the suggestion panel visible. The input field and
    // the SearchBar read and write this one flag, which keeps their expanded state in step.
    var active by remember { mutableStateOf(true) }
    // Attached to the SearchBar through its modifier below. The request in LaunchedEffect needs
    // that modifier to be in place, which is why it runs in an effect after composition and not
    // inline.
    val requester = remember { FocusRequester() }
    // Only used by onSearch, which drops focus from the field before passing the query to
    // onSubmit.
    val manager = LocalFocusManager.current

    // Back 直接返回关闭，不经过 SearchBar 展开状态
    BackHandler(onBack = { onClose() })

    // Keyed on Unit, so the effect runs once each time SearchScreen enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) { requester.requestFocus() }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The top padding equals the status bar height, so the bar sits below it. The trailing
            // lambda is the content shown while the bar is expanded.
            SearchBar(
                inputField = {
                    SearchBarDefaults.InputField(
                        query = query,
                        onQueryChange = { query = it },
                        onSearch = { manager.clearFocus(); onSubmit(query) },
                        expanded = active,
                        onExpandedChange = { active = it },
                        placeholder = { Text("Anything") },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Search,
                                contentDescription = null
                            )
                        },
                        trailingIcon = {
                            TextButton(onClick = onClose) { Text("cancel") }
                        }
                    )

                },
                expanded = active,
                onExpandedChange = { active = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
                    .focusRequester(requester),
            )
            {
                // 输入框下方面板
                SearchSuggestionSheet(
                    onPick = { picked ->
                        query = picked
                        onSubmit(picked)
                    }
                )//M3 的 SearchBar composable 只接收 content 作为最后一个参数
            }
        }
    }
}

/** 搜索建议面板：Hot Topic 标签。 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SearchSuggestionSheet(onPick: (String) -> Unit) {
    // Order matters: the chip colouring below uses the index, so only the first three entries get
    // the highlight colours.
    val hot = listOf(
        "Quirky Foods", "21-Day Language Challenge", "Travel Journal", "Daily Sentence", "Winter Foods", "Share music", "Food Recommendations", "Photography", "Let's be friends", "My cooking"
    )

    // imePadding adds bottom space equal to the keyboard height, so the panel moves up when the
    // keyboard opens. navigationBarsPadding adds the navigation bar inset when the keyboard is
    // closed.
    Column(
        modifier = Modifier.fillMaxWidth()
            .imePadding()// 贴住键盘顶端
            .navigationBarsPadding()      // 为导航条留位
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Hot Topic", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(8.dp))
        // Chips wrap onto new lines when the width runs out, with 10dp gaps both between chips and
        // between rows.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            hot.forEachIndexed { index, s ->
                val isHot = index < 3 // 高亮前三个
                // A click passes the label string itself to onPick. In SearchScreen that string
                // replaces the query and is submitted immediately. Highlighted chips use the
                // theme's error-container colours; the rest use the default chip colours.
                SuggestionChip(
                    onClick = { onPick(s) },
                    label = { Text(s) },
                    colors = if (isHot) SuggestionChipDefaults.suggestionChipColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        labelColor = MaterialTheme.colorScheme.onErrorContainer
                    ) else SuggestionChipDefaults.suggestionChipColors()
                )
            }
        }
    }
}
