package com.lanrivan.spiderdesk.ui.notifications

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrivan.spiderdesk.core.NotificationItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The notification centre: the inbox list, Mark all read, Clear, Accept/Decline on actionable items. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = context.applicationContext as Application
    val vm: NotificationsViewModel = viewModel(factory = NotificationsViewModel.factory(app))
    val items by vm.items.collectAsState()
    val loading by vm.isLoading.collectAsState()

    // Opening the centre takes the app's notifications out of the system tray.
    LaunchedEffect(Unit) { runCatching { NotificationManagerCompat.from(context).cancelAll() } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Notifications") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = {
                    TextButton(onClick = { vm.markAllRead() }, content = ComposableSingletonsNotificationsScreen.lambda_1)
                    TextButton(onClick = { vm.clearAll() }, content = ComposableSingletonsNotificationsScreen.lambda_2)
                }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            if (loading && items.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else if (items.isEmpty()) {
                Text("No notifications", Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    items(items, key = { it.id }) { item ->
                        NotificationRow(item, onClick = { vm.markRead(item.id) },
                            onAccept = { vm.acceptAction(item) }, onDecline = { vm.declineAction(item) })
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(item: NotificationItem, onClick: () -> Unit, onAccept: () -> Unit, onDecline: () -> Unit) {
    val time = remember(item.ts) { SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(Date(item.ts)) }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(Modifier.padding(top = 6.dp).size(8.dp).background(
            if (item.read) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primary, CircleShape))
        Column(Modifier.weight(1f).padding(start = 12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.title, fontWeight = if (item.read) FontWeight.Normal else FontWeight.SemiBold)
            if (item.body.isNotEmpty()) Text(item.body, style = MaterialTheme.typography.bodySmall)
            Text(time, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (item.hasAction) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = onAccept, content = ComposableSingletonsNotificationsScreen.lambda_3)
                    OutlinedButton(onClick = onDecline, content = ComposableSingletonsNotificationsScreen.lambda_4)
                }
            }
        }
    }
}
