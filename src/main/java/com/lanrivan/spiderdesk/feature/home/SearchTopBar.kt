package com.lanrivan.spiderdesk.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * The home feed header: a search field (a compact stub until tapped), the filter, notification and
 * (for admins) notification-console buttons, and a row of category chips for mainCategory.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    query: String,
    onQueryChange: (String) -> Unit,
    active: Boolean,
    onActiveChange: (Boolean) -> Unit,
    onSearch: () -> Unit,
    unreadCount: Int,
    onOpenNotifications: () -> Unit,
    onOpenNotificationConsole: () -> Unit,
    onFilter: () -> Unit,
    onCategoryChange: (String) -> Unit,
    currentCategory: String,
    isAdmin: Boolean,
    mainCategory: String,
) {
    val categories = Categories.getSubCategories(mainCategory)
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (active) {
                OutlinedTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    trailingIcon = {
                        IconButton(onClick = { onQueryChange(""); onActiveChange(false) }) {
                            Icon(Icons.Default.Close, contentDescription = "Close")
                        }
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onSearch() })
                )
            } else {
                CompactSearchStub(
                    placeholder = query.ifEmpty { "Search" },
                    onClick = { onActiveChange(true) },
                    modifier = Modifier.weight(1f)
                )
            }
            IconButton(onClick = onFilter) {
                Icon(Icons.Default.FilterList, contentDescription = "Filter")
            }
            IconButton(onClick = onOpenNotifications) {
                BadgedBox(badge = {
                    if (unreadCount > 0) Badge { Text(if (unreadCount > 99) "99+" else unreadCount.toString()) }
                }) {
                    Icon(Icons.Default.Notifications, contentDescription = "Notifications")
                }
            }
            if (isAdmin) {
                IconButton(onClick = onOpenNotificationConsole) {
                    Icon(Icons.Default.BugReport, contentDescription = "Notification console")
                }
            }
        }
        val chip = SearchTopBarCategoryChip(categories, currentCategory, onCategoryChange)
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                count = categories.size,
                key = SearchTopBarItemKey({ it }, categories),
                contentType = SearchTopBarItemContentType({ null }, categories)
            ) { index -> chip(this, index) }
        }
    }
}

/** A chip's label, bold when it is the selected category. */
@Composable
internal fun SearchTopBarChipLabel(category: String, selectedCategory: String) {
    Text(
        text = category,
        fontWeight = if (category == selectedCategory) FontWeight.SemiBold else FontWeight.Normal
    )
}
