/*
 * Renders a device list screen with a header, search field, summary counts, a scrollable list of
 * device cards and a detail dialog for the tapped device. `DevicesScreen` collects the device
 * list, the status map keyed by device id, and the loading flag from `DevicesViewModel`. It keeps
 * the search text and the selected device as local Compose state. Each device is paired with its
 * status by id and handed to `PremiumDeviceCard` or `DeviceDetailDialog`, which call back with
 * command strings that reach `model.sendCommand`. Online-ness, taken as `status?.online == true`,
 * decides colours, which actions are enabled, and whether metrics are shown.
 */
package com.lanrivan.spiderdesk.feature.devices

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.Computer
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Power
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material.icons.outlined.VideoSettings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lanrivan.spiderdesk.data.Device
import com.lanrivan.spiderdesk.data.DeviceStatus
import com.lanrivan.spiderdesk.ui.theme.SpiderColors

/**
 * Devices screen listing the devices with their status.
 */
@Composable
fun DevicesScreen(
    viewModel: DevicesViewModel = hiltViewModel(),
    onBack: (Device) -> Unit = {},
    onOpenLive: (Device) -> Unit = {},
) {
    val model = viewModel
    val onLiveView = onOpenLive
    // `collectAsState()` without an initial value needs these to be StateFlows, so each emission
    // recomposes the screen with the latest list, the id-keyed status map, and the loading flag.
    val devices by model.devices.collectAsState()
    val deviceStatuses by model.deviceStatuses.collectAsState()
    val isLoading by model.isLoading.collectAsState()

    // Both values use `remember`, not `rememberSaveable`, so the query and the open dialog are
    // lost when the screen leaves composition or the configuration changes.
    var searchQuery by remember { mutableStateOf("") }
    // A non-null value is what opens the detail dialog above; a card tap sets it, and dismissing
    // the dialog or choosing live view clears it back to null.
    var selectedDevice by remember { mutableStateOf<Device?>(null) }

    // Show device details dialog
    selectedDevice?.let { device ->
        DeviceDetailDialog(
            device = device,
            status = deviceStatuses[device.id],
            onDismiss = { selectedDevice = null },
            onCommand = { cmd -> model.sendCommand(device.id, cmd) },
            onLiveView = { onLiveView(device); selectedDevice = null },
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SpiderColors.background)
    ) {
        // Header, search bar and summary cards take their natural height, and the content branch
        // below uses `weight(1f)` to fill whatever height is left.
        Column(modifier = Modifier.fillMaxSize()) {
            // Premium Header
            val onlineCount = deviceStatuses.count { it.value.online }
            // `onlineCount` counts entries in the status map whose `online` is true, while `total`
            // is the size of the device list; the two come from separate flows, and the header and
            // summary cards both show this same pair.
            PremiumHeader(
                total = devices.size,
                online = onlineCount,
                onRefresh = { model.refresh() }
            )

            // Search bar
            PremiumSearchBar(
                query = searchQuery,
                onQueryChange = { searchQuery = it },
            )

            // Status cards
            StatusCards(
                total = devices.size,
                online = onlineCount,
            )

            // Content
            when {
                // While loading, only the content area is swapped for a centred spinner; the
                // header, search field and counts stay visible with whatever values the flows
                // currently hold.
                isLoading -> {
                    Box(
                        modifier = Modifier.fillMaxSize().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = SpiderColors.primary)
                    }
                }
                else -> {
                    val filteredDevices = devices.filter {
                        searchQuery.isEmpty() ||
                        it.name.contains(searchQuery, ignoreCase = true) ||
                        it.alias?.contains(searchQuery, ignoreCase = true) == true ||
                        it.ipAddress?.contains(searchQuery) == true
                    }

                    // `weight(1f)` bounds the list to the remaining height, so it scrolls instead
                    // of pushing past the screen.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying items by `device.id` keeps each card's remembered state, such as
                        // its open menu, with the same device when the filtered list changes order
                        // or length; LazyColumn rejects duplicate keys, so ids must be unique in
                        // the list.
                        items(filteredDevices, key = { it.id }) { device ->
                            PremiumDeviceCard(
                                device = device,
                                status = deviceStatuses[device.id],
                                onClick = { selectedDevice = device },
                                onLiveViewClick = { onLiveView(device) },
                                onCommandClick = { cmd -> model.sendCommand(device.id, cmd) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a device's identity fields and, when its status reports online, live CPU, memory and FPS;
 * otherwise it shows offline and the last-seen value. A null `status` is treated as offline. Both
 * the Close button and an outside tap call `onDismiss`. The Live View button only exists for
 * online devices. `onCommand` is accepted, but no control in this dialog calls it.
 */
@Composable
fun DeviceDetailDialog(
    device: Device,
    status: DeviceStatus?,
    onDismiss: () -> Unit,
    onCommand: (String) -> Unit,
    onLiveView: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = device.alias ?: device.name,
                color = SpiderColors.textPrimary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Optional fields fall back to the fixed text "Unknown", so a row is always shown
                // even when the device never reported the value.
                DetailRow("ID", device.id)
                DetailRow("IP Address", device.ipAddress ?: "Unknown")
                DetailRow("MAC Address", device.macAddress ?: "Unknown")
                DetailRow("OS", device.osVersion ?: "Unknown")

                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = SpiderColors.border
                )

                // Comparing `status?.online` to `true` rejects both null and false and lets Kotlin
                // smart-cast `status` to non-null inside this branch.
                if (status?.online == true) {
                    DetailRow("Status", "Online", SpiderColors.success)
                    // `toInt()` truncates rather than rounds, so 37.9 shows as "37%".
                    DetailRow("CPU", "${status.cpuUsage.toInt()}%")
                    DetailRow("Memory", "${status.memoryUsage.toInt()}%")
                    DetailRow("FPS", "${status.fps}")
                } else {
                    DetailRow("Status", "Offline", SpiderColors.error)
                    // `lastSeen` is printed through a string template with no formatting, so it
                    // appears in its default `toString` form.
                    DetailRow("Last Seen", "${device.lastSeen}")
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Close")
            }
        },
        dismissButton = {
            if (status?.online == true) {
                // From `DevicesScreen` this callback opens live view for the device and then
                // clears the selection, which closes the dialog.
                TextButton(onClick = onLiveView) {
                    Text("Live View")
                }
            }
        },
        containerColor = SpiderColors.surface
    )
}

/**
 * Lays out one label/value line: the label sits on the left in the tertiary colour and the value
 * is pushed to the right edge by `SpaceBetween`. The value uses `valueColor`, which defaults to
 * the secondary text colour and is overridden for the Online and Offline status rows.
 */
@Composable
fun DetailRow(label: String, value: String, valueColor: Color = SpiderColors.textSecondary) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = SpiderColors.textTertiary,
            fontSize = 14.sp,
        )
        Text(
            text = value,
            color = valueColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Draws the title bar over a vertical gradient from `surfaceVariant` into the screen background,
 * with an "X of Y online" subtitle. It has a circular refresh button that calls `onRefresh`, which
 * `DevicesScreen` wires to `model.refresh()`.
 */
@Composable
private fun PremiumHeader(
    total: Int,
    online: Int,
    onRefresh: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    colors = listOf(SpiderColors.surfaceVariant, SpiderColors.background)
                )
            )
            .padding(horizontal = 20.dp, vertical = 16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = "Devices",
                    color = SpiderColors.textPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                )
                // With `online` 3 and `total` 5 this reads "3 of 5 online"; the numbers are shown
                // as passed, with no clamping.
                Text(
                    text = "$online of $total online",
                    color = SpiderColors.textSecondary,
                    fontSize = 14.sp
                )
            }

            IconButton(
                onClick = onRefresh,
                modifier = Modifier
                    .size(44.dp)
                    .background(
                        SpiderColors.surfaceElevated,
                        CircleShape
                    )
            ) {
                Icon(Icons.Outlined.Refresh, contentDescription = "Refresh")
            }
        }
    }
}

/**
 * A controlled single-line search field: it shows `query` and reports each edit through
 * `onQueryChange`, so the text lives in the caller's state, not in this function. Focus indicators
 * are made transparent, and the container is clipped to a 12.dp rounded shape.
 */
@Composable
private fun PremiumSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(SpiderColors.surfaceVariant),
            singleLine = true,
            placeholder = {
                Text("Search devices...", color = SpiderColors.textTertiary)
            },
            leadingIcon = {
                Text("🔍", modifier = Modifier.padding(start = 8.dp))
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // The clear button only appears while the query is non-empty, and sending ""
                    // makes the caller's filter keep every device again.
                    IconButton(onClick = { onQueryChange("") }) {
                        Icon(Icons.Outlined.Clear, contentDescription = "Clear")
                    }
                }
            },
            colors = TextFieldDefaults.colors(
                focusedTextColor = SpiderColors.textPrimary,
                unfocusedTextColor = SpiderColors.textPrimary,
                focusedContainerColor = SpiderColors.surfaceVariant,
                unfocusedContainerColor = SpiderColors.surfaceVariant,
                cursorColor = SpiderColors.primary,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            )
        )
    }
}

/**
 * Lays out three equal-width summary cards for total, online and offline devices. Each card takes
 * `weight(1f)`, so they split the row evenly whatever their text length.
 */
@Composable
private fun StatusCards(
    total: Int,
    online: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        StatusCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.Devices,
            label = "Total",
            value = "$total",
            color = SpiderColors.primary
        )
        StatusCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.CheckCircle,
            label = "Online",
            value = "$online",
            color = SpiderColors.success
        )
        // Offline is derived, not counted: `total - online`, so 5 devices with 3 online shows 2.
        StatusCard(
            modifier = Modifier.weight(1f),
            icon = Icons.Outlined.Cancel,
            label = "Offline",
            value = "${total - online}",
            color = SpiderColors.error
        )
    }
}

/**
 * Renders one summary tile: an icon tinted with `color`, a large value, and a small label beneath
 * it. `clip` comes before `background`, so the fill follows the rounded shape. The border reuses
 * `color` at 30% alpha so each tile carries its category colour faintly.
 */
@Composable
private fun StatusCard(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    label: String,
    value: String,
    color: Color,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(SpiderColors.surfaceVariant)
            .border(1.dp, color.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = color
            )
            Column {
                Text(
                    text = value,
                    color = SpiderColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = label,
                    color = SpiderColors.textSecondary,
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * Shows one device row: an icon tile, the display name, the IP, an Online/Offline badge, a
 * live-view button and a command menu. Tapping the card body calls `onClick`. When online, a
 * metrics row with FPS, CPU and the optional encoder is appended. Commands leave only as the
 * strings "reboot", "shutdown", "message" and "wol" through `onCommandClick`.
 */
@Composable
internal fun PremiumDeviceCard(
    device: Device,
    status: DeviceStatus?,
    onClick: () -> Unit,
    onLiveViewClick: () -> Unit,
    onCommandClick: (String) -> Unit,
) {
    // A null status counts as offline. This one flag drives the border, tints, badge text, which
    // buttons are enabled, and whether the metrics row is drawn.
    val isOnline = status?.online == true
    // Menu visibility is per card. Because the list is keyed by device id, an open menu stays with
    // its device across list updates.
    var showMenu by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(SpiderColors.surfaceVariant)
            .border(
                width = 1.dp,
                color = if (isOnline) SpiderColors.success.copy(alpha = 0.3f) else SpiderColors.border,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Status indicator
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                if (isOnline) SpiderColors.success.copy(alpha = 0.15f)
                                else SpiderColors.surfaceElevated
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Computer,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = if (isOnline) SpiderColors.success else SpiderColors.textTertiary
                        )
                    }

                    // Device info
                    Column {
                        // The alias is preferred when present, matching the dialog title, so
                        // renaming through the alias changes what both places show.
                        Text(
                            text = device.alias ?: device.name,
                            color = SpiderColors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = device.ipAddress ?: "No IP Address",
                            color = SpiderColors.textSecondary,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    if (isOnline) SpiderColors.success.copy(alpha = 0.15f)
                                    else SpiderColors.error.copy(alpha = 0.15f)
                                )
                                .padding(horizontal = 8.dp, vertical = 2.dp)
                        ) {
                            Text(
                                text = if (isOnline) "Online" else "Offline",
                                color = if (isOnline) SpiderColors.success else SpiderColors.error,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }

                // Quick actions
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Disabled while offline, so `onLiveViewClick` can only fire for a device
                    // whose status reports online.
                    IconButton(
                        onClick = onLiveViewClick,
                        enabled = isOnline,
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (isOnline) SpiderColors.primary.copy(alpha = 0.15f)
                                else SpiderColors.surfaceElevated
                            )
                    ) {
                        Icon(
                            Icons.Filled.PlayArrow,
                            contentDescription = "Live View",
                            modifier = Modifier.size(20.dp),
                            tint = if (isOnline) SpiderColors.primary else SpiderColors.textTertiary
                        )
                    }

                    // Command menu anchored to its button
                    Box {
                        IconButton(
                            onClick = { showMenu = true },
                            modifier = Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(SpiderColors.surfaceElevated)
                        ) {
                            Icon(Icons.Outlined.MoreVert, contentDescription = "More")
                        }

                        // `showMenu` is the only thing that opens or closes the menu; an outside
                        // tap resets it through `onDismissRequest`.
                        DropdownMenu(
                            expanded = showMenu,
                            onDismissRequest = { showMenu = false },
                            modifier = Modifier.background(SpiderColors.surfaceElevated)
                        ) {
                            // Each item closes the menu first and then sends its command string.
                            // Reboot, shutdown and message are enabled only while the device is
                            // online.
                            DropdownMenuItem(
                                text = { Text("Reboot") },
                                onClick = { showMenu = false; onCommandClick("reboot") },
                                leadingIcon = { Icon(Icons.Outlined.RestartAlt, contentDescription = null) },
                                enabled = isOnline
                            )
                            DropdownMenuItem(
                                text = { Text("Shutdown") },
                                onClick = { showMenu = false; onCommandClick("shutdown") },
                                leadingIcon = { Icon(Icons.Outlined.PowerSettingsNew, contentDescription = null) },
                                enabled = isOnline
                            )
                            DropdownMenuItem(
                                text = { Text("Message") },
                                onClick = { showMenu = false; onCommandClick("message") },
                                leadingIcon = { Icon(Icons.Outlined.Email, contentDescription = null) },
                                enabled = isOnline
                            )
                            // Wake on LAN is the reverse case: it is enabled only when the device
                            // is offline and has a MAC address, since `wol` is sent for a machine
                            // that is not reporting as online.
                            DropdownMenuItem(
                                text = { Text("Wake on LAN") },
                                onClick = { showMenu = false; onCommandClick("wol") },
                                leadingIcon = { Icon(Icons.Outlined.Power, contentDescription = null) },
                                enabled = !isOnline && device.macAddress != null
                            )
                        }
                    }
                }
            }

            // Metrics row (only for online devices)
            if (isOnline) {
                Spacer(modifier = Modifier.height(16.dp))
                HorizontalDivider(thickness = 1.dp, color = SpiderColors.border)
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // FPS
                    MetricItem(
                        icon = Icons.Outlined.Speed,
                        label = "FPS",
                        value = "${status?.fps}",
                        color = when {
                            // Elvis binds tighter than `>=`, so this reads `(status?.fps ?: 0) >=
                            // 50`. FPS 60 gives success, 30 gives warning, and 10 gives error.
                            status?.fps ?: 0 >= 50 -> SpiderColors.success
                            status?.fps ?: 0 >= 25 -> SpiderColors.warning
                            else -> SpiderColors.error
                        }
                    )

                    // CPU
                    MetricItem(
                        icon = Icons.Outlined.Memory,
                        label = "CPU",
                        value = "${status?.cpuUsage?.toInt()}%",
                        color = when {
                            // Lower CPU is better, so the thresholds run the other way: 40.0 gives
                            // success, 65.0 gives warning, and 85.0 or more gives error.
                            status?.cpuUsage ?: 0f < 50 -> SpiderColors.success
                            status?.cpuUsage ?: 0f < 80 -> SpiderColors.warning
                            else -> SpiderColors.error
                        }
                    )

                    // Encoder
                    device.encoderType?.let { encoder ->
                        MetricItem(
                            icon = Icons.Outlined.VideoSettings,
                            label = "Encoder",
                            value = encoder.uppercase(),
                            color = when (encoder.lowercase()) {
                                "nvenc" -> SpiderColors.nvenc
                                "qsv" -> SpiderColors.qsv
                                "amf" -> SpiderColors.amf
                                else -> SpiderColors.software
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one metric: a small icon, the value beneath it in the same `color`, and a tiny label in
 * the tertiary colour. The caller picks `color` from its thresholds, so the icon and value share
 * one health colour.
 */
@Composable
private fun MetricItem(
    icon: ImageVector,
    label: String,
    value: String,
    color: Color,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = color
        )
        Column {
            Text(
                text = value,
                color = color,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = label,
                color = SpiderColors.textTertiary,
                fontSize = 10.sp
            )
        }
    }
}
