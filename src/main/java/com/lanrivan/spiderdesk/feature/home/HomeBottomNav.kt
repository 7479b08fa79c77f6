package com.lanrivan.spiderdesk.feature.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// Tab order matches the indices MainScreenWithPaging switches on.
private val bottomNavTabs: List<Pair<String, ImageVector>> = listOf(
    "Dashboard" to Icons.Filled.Dashboard,
    "Live" to Icons.Filled.Videocam,
    "Home" to Icons.Filled.Home,
    "Chat" to Icons.Filled.Chat,
    "Me" to Icons.Filled.Person
)

/**
 * The main bottom bar: one item per tab, the selected one highlighted.
 */
@Composable
fun HelloTalkStyleBottomNav(
    selectedIndex: Int,
    onSelect: (Int) -> Unit
) {
    NavigationBar {
        bottomNavTabs.forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = selectedIndex == index,
                onClick = { onSelect(index) },
                icon = { Icon(icon, contentDescription = label) },
                label = { Text(label) }
            )
        }
    }
}

/** The write-post button's icon. */
@Composable
fun ComposeIcon() {
    Icon(Icons.Filled.Create, contentDescription = "Write")
}
