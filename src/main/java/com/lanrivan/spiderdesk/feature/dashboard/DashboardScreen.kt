package com.lanrivan.spiderdesk.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Subject
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

/**
 * Dashboard tab: plan, device counts, controller connection, device statuses and shortcuts.
 */
@Composable
fun DashboardScreen(
    onNavigateToDevices: () -> Unit = {},
    onSelectLive: () -> Unit = {},
    onSelectChat: () -> Unit = {},
    onRealtimeLog: () -> Unit = {},
    onReport: () -> Unit = {},
    onTeamManagement: () -> Unit = {},
    onOpenNotifications: () -> Unit = {},
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    val planName by viewModel.planName.collectAsState()
    val currentDevices by viewModel.currentDevices.collectAsState()
    val maxDevices by viewModel.maxDevices.collectAsState()
    val planStartDate by viewModel.planStartDate.collectAsState()
    val planExpiryDate by viewModel.planExpiryDate.collectAsState()
    val totalDevices by viewModel.totalDevices.collectAsState()
    val onlineDevices by viewModel.onlineDevices.collectAsState()
    val avgFps by viewModel.avgFps.collectAsState()
    val alertCount by viewModel.alertCount.collectAsState()
    val deviceList by viewModel.deviceList.collectAsState()
    val deviceStatuses by viewModel.deviceStatuses.collectAsState()
    val controllerAddress by viewModel.controllerAddress.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isConnected by viewModel.isConnected.collectAsState()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SpiderColors.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Dashboard",
                    color = SpiderColors.TextPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                if (isLoading) {
                    CircularProgressIndicator(color = SpiderColors.primary, modifier = Modifier.size(20.dp))
                }
                IconButton(onClick = { viewModel.refresh() }) {
                    Icon(Icons.Outlined.Refresh, contentDescription = "Refresh", tint = SpiderColors.TextSecondary)
                }
                IconButton(onClick = onOpenNotifications) {
                    Icon(Icons.Outlined.Notifications, contentDescription = "Notifications", tint = SpiderColors.TextSecondary)
                }
            }
        }

        // Plan
        item {
            DashboardCard {
                Text(planName, color = SpiderColors.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("Devices $currentDevices / $maxDevices", color = SpiderColors.TextSecondary, fontSize = 14.sp)
                Text("$planStartDate ~ $planExpiryDate", color = SpiderColors.TextTertiary, fontSize = 12.sp)
            }
        }

        // Controller connection
        item {
            DashboardCard {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusDot(isConnected)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        if (isConnected) "Controller connected" else "Controller disconnected",
                        color = SpiderColors.TextPrimary,
                        fontSize = 14.sp
                    )
                }
                Text(controllerAddress ?: "No controller address", color = SpiderColors.TextTertiary, fontSize = 12.sp)
            }
        }

        // Stats
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatBox("Total", totalDevices.toString(), SpiderColors.Primary, Modifier.weight(1f))
                StatBox("Online", onlineDevices.toString(), SpiderColors.Success, Modifier.weight(1f))
                StatBox("Avg FPS", avgFps.toString(), SpiderColors.Warning, Modifier.weight(1f))
                StatBox("Alerts", alertCount.toString(), SpiderColors.Error, Modifier.weight(1f))
            }
        }

        // Shortcuts
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Shortcut(Icons.Outlined.Devices, "Devices", onNavigateToDevices, Modifier.weight(1f))
                Shortcut(Icons.Outlined.Videocam, "Live", onSelectLive, Modifier.weight(1f))
                Shortcut(Icons.Outlined.Chat, "Chat", onSelectChat, Modifier.weight(1f))
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Shortcut(Icons.Outlined.Subject, "Logs", onRealtimeLog, Modifier.weight(1f))
                Shortcut(Icons.Outlined.Assessment, "Report", onReport, Modifier.weight(1f))
                Shortcut(Icons.Outlined.Group, "Team", onTeamManagement, Modifier.weight(1f))
            }
        }

        // Devices and their statuses
        item {
            Text(
                "Devices",
                color = SpiderColors.TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable(onClick = onNavigateToDevices)
            )
        }
        items(deviceList, key = { it.id }) { device ->
            val online = deviceStatuses[device.id]?.online == true
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(SpiderColors.surface)
                    .clickable(onClick = onNavigateToDevices)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                StatusDot(online)
                Spacer(Modifier.width(8.dp))
                Text(device.alias ?: device.name, color = SpiderColors.TextPrimary, modifier = Modifier.weight(1f))
                Text(
                    if (online) "Online" else "Offline",
                    color = if (online) SpiderColors.Success else SpiderColors.TextTertiary,
                    fontSize = 12.sp
                )
            }
        }
    }
}

@Composable
private fun DashboardCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(SpiderColors.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) { content() }
}

@Composable
private fun StatusDot(on: Boolean) {
    Box(
        Modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(if (on) SpiderColors.Success else SpiderColors.Error)
    )
}

@Composable
private fun StatBox(label: String, value: String, color: Color, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(SpiderColors.surface)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, color = color, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = SpiderColors.TextSecondary, fontSize = 11.sp)
    }
}

@Composable
private fun Shortcut(icon: ImageVector, label: String, onClick: () -> Unit, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(SpiderColors.surface)
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = label, tint = SpiderColors.Primary)
        Text(label, color = SpiderColors.TextSecondary, fontSize = 12.sp)
    }
}
