package com.lanrivan.spiderdesk.feature.log

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Real-time log screen: the controller's log lines as they arrive over the TCP link.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogScreen(
    onBack: () -> Unit = {},
    viewModel: LogViewModel = hiltViewModel(),
) {
    val logs by viewModel.logs.collectAsState()
    val connectionState by viewModel.connectionState.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    Scaffold(
        topBar = {
            TopAppBar(
                title = logScreenTitle,
                navigationIcon = { IconButton(onClick = onBack, content = logScreenBackIcon) },
                actions = {
                    IconButton(onClick = { viewModel.refresh() }) {
                        Icon(Icons.Outlined.Refresh, contentDescription = "Refresh")
                    }
                    IconButton(onClick = { viewModel.clearLogs() }) {
                        Icon(Icons.Outlined.Delete, contentDescription = "Clear")
                    }
                    IconButton(
                        onClick = { scope.launch { if (logs.isNotEmpty()) listState.animateScrollToItem(logs.size - 1) } },
                        content = logScreenScrollToBottomIcon
                    )
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Text(
                connectionState,
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
            if (isLoading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    items(logs, key = { it.id }) { entry ->
                        Row(modifier = Modifier.fillMaxWidth()) {
                            Text(timeFormat.format(Date(entry.timestamp)), fontSize = 11.sp, fontFamily = FontFamily.Monospace, color = Color.Gray)
                            Spacer(Modifier.width(6.dp))
                            Text(
                                entry.level.name,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                                color = levelColor(entry.level),
                                modifier = Modifier.background(levelColor(entry.level).copy(alpha = 0.12f))
                            )
                            Spacer(Modifier.width(6.dp))
                            Text(
                                if (entry.deviceName.isEmpty()) entry.message else "[${entry.deviceName}] ${entry.message}",
                                fontSize = 12.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    }
                }
            }
        }
    }
}

private fun levelColor(level: LogLevel): Color = when (level) {
    LogLevel.DEBUG -> Color(0xFF9CA3AF)
    LogLevel.INFO -> Color(0xFF3B82F6)
    LogLevel.WARNING -> Color(0xFFF59E0B)
    LogLevel.ERROR -> Color(0xFFEF4444)
}
