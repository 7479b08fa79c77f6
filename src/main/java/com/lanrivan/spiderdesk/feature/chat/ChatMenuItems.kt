/*
 * Fills an open dropdown menu with chat actions: search and refresh for every chat, group settings
 * only for group chats, and a divider with block and report entries only for direct chats. Each
 * entry runs its callback first and then sets showMenu to false, so the caller's menu closes after
 * any choice. A null chat matches neither type, which leaves only search and refresh.
 */
package com.lanrivan.spiderdesk.feature.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The receiver is ColumnScope so the entries stack inside a column-scoped menu body; showMenu is
 * only written here, never read.
 */
@Composable
fun ColumnScope.ChatMenuItems(
    onSearchClick: () -> Unit,
    onRefreshClick: () -> Unit,
    chat: Chat?,
    onGroupSettings: () -> Unit,
    onBlockUser: () -> Unit,
    onReportUser: () -> Unit,
    showMenu: MutableState<Boolean>
) {
    DropdownMenuItem(
        text = { Text("검색") },
        onClick = {
            onSearchClick()
            showMenu.value = false
        },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) }
    )
    
    DropdownMenuItem(
        text = { Text("새로고침") },
        onClick = {
            onRefreshClick()
            showMenu.value = false
        },
        leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) }
    )
    
    // With ?. a null chat gives null, which equals neither enum value, so no type-specific entries
    // appear.
    if (chat?.type == ChatType.GROUP) {
        DropdownMenuItem(
            text = { Text("그룹 설정") },
            onClick = {
                onGroupSettings()
                showMenu.value = false
            },
            leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
        )
    }
    
    if (chat?.type == ChatType.DIRECT) {
        HorizontalDivider()
        
        DropdownMenuItem(
            text = { Text("사용자 차단") },
            onClick = {
                onBlockUser()
                showMenu.value = false
            },
            leadingIcon = { Icon(Icons.Default.Block, contentDescription = null) }
        )
        
        DropdownMenuItem(
            text = { Text("사용자 신고") },
            onClick = {
                onReportUser()
                showMenu.value = false
            },
            leadingIcon = { Icon(Icons.Default.Report, contentDescription = null) }
        )
    }
}
