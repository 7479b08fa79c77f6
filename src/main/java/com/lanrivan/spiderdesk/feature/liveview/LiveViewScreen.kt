/*
 * Shows a grid of remote desktops, where each card for an online device streams a small WebRTC
 * video feed. LiveViewScreen collects the device list and group map from the view model, asks it
 * to load once, and passes both to LiveThumbnailGrid. The grid filters devices by top tab and, on
 * the GROUP tab, by a group sub-tab, then lays them out two per row with pull-to-refresh. Each
 * LiveThumbnailCard attaches its renderer to an existing peer connection or opens a new one, and
 * on release detaches without disconnecting. The grid tracks which item keys are on screen and
 * closes connected peers whose cards are not visible, which is how a released card's connection
 * eventually gets torn down.
 */
package com.lanrivan.spiderdesk.feature.liveview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DesktopWindows
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager
import com.lanrivan.spiderdesk.ui.theme.SpiderColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry composable that wires the view model's state into the grid; the manager and EGL base are
 * optional, and with either missing every card falls back to the static placeholder.
 */
@Composable
fun LiveViewScreen(
    onDeviceClick: (deviceId: String, deviceName: String) -> Unit = { _, _ -> },
    webRtcManager: SpiderWebRtcManager? = null,
    eglBase: EglBase? = null,
    viewModel: LiveViewViewModel = hiltViewModel()
) {
    // Both flows are collected as Compose state, so any new list or map from the view model
    // recomposes the grid with fresh data.
    val devices by viewModel.devices.collectAsState()
    val groups by viewModel.groups.collectAsState()

    // Keyed on Unit, so the load runs once when the screen enters composition and not on later
    // recompositions; leaving and re-entering the screen loads again.
    LaunchedEffect(Unit) {
        viewModel.loadDevices()
    }

    LiveThumbnailGrid(
        devices = devices,
        groups = groups,
        viewModel = viewModel,
        onDeviceClick = onDeviceClick,
        webRtcManager = webRtcManager,
        eglBase = eglBase,
    )
}

/**
 * Renders the header, tab rows and device grid, and owns the refresh flag and the shared grid
 * scroll state; groups maps a group key to a pair of display name and member device ids.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveThumbnailGrid(
    devices: List<DeviceInfo>,
    groups: Map<String, Pair<String, List<String>>> = emptyMap(),
    viewModel: LiveViewViewModel,
    onDeviceClick: (deviceId: String, deviceName: String) -> Unit,
    webRtcManager: SpiderWebRtcManager? = null,
    eglBase: EglBase? = null,
) {
    var selectedTab by remember { mutableStateOf(LiveTab.ALL) }
    val gridState = rememberLazyGridState()
    // The refresh flag is cleared by two paths: a 300 ms timer started with each refresh, or the
    // effect below when a new device list arrives, whichever runs first.
    var isRefreshing by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Complete pull-to-refresh when devices update
    LaunchedEffect(devices) {
        // Runs whenever the devices list changes; only a refresh in progress is ended, after a
        // short pause so the indicator does not vanish instantly.
        if (isRefreshing) {
            delay(300)
            isRefreshing = false
        }
    }

    // GROUP keeps every non-shared device, whether or not it has a group name; SHARED keeps the
    // rest, so the two tabs split ALL with no overlap.
    val filteredDevices = remember(devices, selectedTab) {
        when (selectedTab) {
            LiveTab.ALL -> devices
            LiveTab.GROUP -> devices.filter { !it.isShared }
            LiveTab.SHARED -> devices.filter { it.isShared }
        }
    }

    // Identify visible device IDs
    val visibleDeviceIds by remember(filteredDevices) {
        // Reads the grid's visible items on each layout pass, but derivedStateOf only notifies
        // readers when the resulting set differs, so scrolling within the same rows does not
        // retrigger the disconnect effect; keys that are not strings are dropped.
        derivedStateOf {
            gridState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
                item.key as? String
            }.toSet()
        }
    }

    // Disconnect peers that are off-screen
    LaunchedEffect(visibleDeviceIds) {
        // Without a manager there are no peers to manage, so the effect does nothing.
        if (webRtcManager == null) return@LaunchedEffect
        val onlineDevices = devices.filter { it.online }.map { it.id }.toSet()
        // Only online devices the manager reports as connected are considered; offline entries are
        // skipped even if they still hold a peer.
        val connectedDevices = onlineDevices.filter { webRtcManager.isConnected(it) }
        for (deviceId in connectedDevices) {
            // Example: devices a, b and c are connected and only a and b are on screen, so only c
            // is disconnected; scrolling back to c later lets its card open a fresh connection.
            if (deviceId !in visibleDeviceIds) {
                webRtcManager.disconnectDevice(deviceId)
                android.util.Log.d("LiveViewScreen", "Disconnected off-screen: $deviceId")
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpiderColors.Background)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(SpiderColors.SurfaceVariant, SpiderColors.Background)))
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = "Live View",
                        color = SpiderColors.TextPrimary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Example: five devices with three online shows "3 online / 5 total".
                    val onlineCount = devices.count { it.online }
                    Text(
                        text = "$onlineCount online / ${devices.size} total",
                        color = SpiderColors.TextSecondary,
                        fontSize = 13.sp,
                    )
                }
                // The reload is started without waiting for it, so the timer below ends the
                // indicator after 300 ms even if loading takes longer.
                IconButton(
                    onClick = {
                        isRefreshing = true
                        viewModel.loadDevices()
                        coroutineScope.launch {
                            delay(300)
                            isRefreshing = false
                        }
                    },
                    modifier = Modifier
                        .size(40.dp)
                        .background(SpiderColors.SurfaceElevated, CircleShape),
                ) {
                    Icon(
                        imageVector = Icons.Outlined.DesktopWindows,
                        contentDescription = "Refresh",
                        tint = SpiderColors.TextSecondary,
                        modifier = Modifier.size(20.dp),
                    )
                }
            }
        }

        // The selected index comes from the enum ordinal, which matches the order values() yields
        // below, so each tab's position and its index line up.
        TabRow(
            selectedTabIndex = selectedTab.ordinal,
            containerColor = SpiderColors.Surface,
            contentColor = SpiderColors.Primary,
        ) {
            // Counts use the full device list rather than the filtered one, so every tab shows its
            // own total whichever tab is selected; labels use the enum name, e.g. "SHARED (2)".
            LiveTab.values().forEach { tab ->
                val count = when (tab) {
                    LiveTab.ALL -> devices.size
                    LiveTab.GROUP -> devices.count { !it.isShared }
                    LiveTab.SHARED -> devices.count { it.isShared }
                }
                Tab(
                    selected = selectedTab == tab,
                    onClick = { selectedTab = tab },
                    text = { Text("${tab.name} ($count)") },
                )
            }
        }

        // On the GROUP tab a second tab row narrows the non-shared devices to one group, and a
        // separate grid is shown for that selection.
        if (selectedTab == LiveTab.GROUP) {
            // Group sub-tabs: All + each group name with counts
            val groupTabs = remember(groups) {
                // Index 0 is a synthetic "All" entry with an empty key and no member ids; its
                // count and contents are handled by index checks, not by its id list.
                val allTab = "" to ("All" to emptyList<String>())
                // Real groups follow, sorted by display name. Example: {"g1" to ("Lab", [a]), "g2"
                // to ("Desk", [b, c])} gives tabs All, Desk, Lab.
                listOf(allTab) + groups.entries.sortedBy { it.value.first }.map { it.key to it.value }
            }
            // Remembered inside the GROUP branch, so the selection resets to "All" whenever the
            // user leaves the GROUP tab and this branch leaves composition.
            var selectedGroupIndex by remember { mutableStateOf(0) }
            // If the group map shrinks so the saved index is past the end, this is null, the
            // filter below matches nothing, and the empty-group message is shown.
            val currentGroup = groupTabs.getOrNull(selectedGroupIndex)
            val groupDevices = remember(filteredDevices, selectedGroupIndex, groupTabs) {
                // Group membership is applied on top of the non-shared filter, so a shared device
                // listed in a group never appears here.
                if (selectedGroupIndex == 0) filteredDevices
                else {
                    val deviceIds = currentGroup?.second?.second ?: emptyList()
                    filteredDevices.filter { it.id in deviceIds }
                }
            }
            ScrollableTabRow(
                selectedTabIndex = selectedGroupIndex,
                containerColor = SpiderColors.SurfaceVariant,
                contentColor = SpiderColors.Primary,
                edgePadding = 12.dp,
            ) {
                // Each count is taken from the non-shared list, so a group tab can show fewer
                // devices than the group holds.
                groupTabs.forEachIndexed { index, (_, data) ->
                    val count = if (index == 0) filteredDevices.size
                    else filteredDevices.count { it.id in data.second }
                    Tab(
                        selected = selectedGroupIndex == index,
                        onClick = { selectedGroupIndex = index },
                        text = { Text("${data.first} ($count)") },
                    )
                }
            }
            // An empty selection shows the message without a grid, so no grid item is visible for
            // the disconnect effect to keep alive.
            if (groupDevices.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "No devices in this group",
                        color = SpiderColors.TextSecondary,
                        fontSize = 16.sp,
                    )
                }
            } else {
                // Pull-to-refresh follows the same path as the header button: it starts the reload
                // and clears the flag after 300 ms.
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = {
                        isRefreshing = true
                        viewModel.loadDevices()
                        coroutineScope.launch { delay(300); isRefreshing = false }
                    },
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Both grids share gridState, so scroll position carries across tabs.
                    // visibleDeviceIds reads the item keys, which are the device ids.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keying by device id is what makes the grid's visible keys match device
                        // ids in the disconnect effect, and it keeps each card's composition, and
                        // so its renderer, tied to one device across list updates.
                        items(groupDevices, key = { it.id }) { device ->
                            LiveThumbnailCard(
                                device = device,
                                webRtcManager = webRtcManager,
                                eglBase = eglBase,
                                onClick = { onDeviceClick(device.id, device.name) },
                            )
                        }
                    }
                }
            }
        } else if (filteredDevices.isEmpty()) {
            // Empty state for the ALL and SHARED tabs; GROUP is handled by its own branch above,
            // so its label here is reached only through the when's exhaustiveness.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Outlined.DesktopWindows, null, modifier = Modifier.size(64.dp), tint = SpiderColors.TextTertiary)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = when (selectedTab) {
                            LiveTab.ALL -> "No devices found"
                            LiveTab.GROUP -> "No grouped devices"
                            LiveTab.SHARED -> "No shared devices"
                        },
                        color = SpiderColors.TextSecondary,
                        fontSize = 16.sp,
                    )
                }
            }
        } else {
            // Same refresh handling as the group grid, wrapping the grid for the ALL and SHARED
            // tabs.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    isRefreshing = true
                    viewModel.loadDevices()
                    coroutineScope.launch {
                        delay(300)
                        isRefreshing = false
                    }
                },
                modifier = Modifier.fillMaxSize(),
            ) {
                // Uses the same gridState as the group grid, so the scroll position and the
                // visible-key tracking carry across tab switches.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    items(filteredDevices, key = { it.id }) { device ->
                        LiveThumbnailCard(
                            device = device,
                            webRtcManager = webRtcManager,
                            eglBase = eglBase,
                            onClick = { onDeviceClick(device.id, device.name) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * One 16:9 tile per device, with a live video surface or placeholder, a name and status bar, an
 * optional top-left badge and a system-actions menu; tapping is enabled only while the device is
 * online.
 */
@Composable
fun LiveThumbnailCard(
    device: DeviceInfo,
    webRtcManager: SpiderWebRtcManager?,
    eglBase: EglBase?,
    onClick: () -> Unit,
) {
    val isOnline = device.online

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(12.dp))
            .border(
                1.dp,
                if (isOnline) SpiderColors.Success.copy(alpha = 0.4f) else SpiderColors.Border,
                RoundedCornerShape(12.dp),
            )
            .clickable(enabled = isOnline, onClick = onClick)
    ) {
        // Video feed
        if (isOnline && webRtcManager != null && eglBase != null) {
            // The factory runs once per view instance, so the device id and connection choice are
            // fixed for this card's lifetime; a device going offline removes this branch and
            // triggers onRelease.
            AndroidView(
                factory = { ctx ->
                    SurfaceViewRenderer(ctx).apply {
                        // The renderer must be initialised with the shared EGL context before it
                        // is used as a video sink.
                        init(eglBase.eglBaseContext, null)
                        setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
                        setEnableHardwareScaler(true)

                        // Reuse an existing connection if there is one
                        val existingConnection = webRtcManager.getConnection(device.id)
                        // A peer left open by a released card, or one opened elsewhere, is reused
                        // instead of opening a second connection for the same device.
                        if (existingConnection != null) {
                            android.util.Log.d("LiveViewScreen", "[${device.id}] Rebinding existing peer to thumbnail")
                            // The new renderer is added as a sink on the existing track and stored
                            // on the connection, so frames go to this surface.
                            existingConnection.videoTrack?.addSink(this)
                            existingConnection.renderer = this
                            // Re-apply ultra-low quality for thumbnail
                            webRtcManager.sendQualityPreset(device.id, "thumb_ultralow")
                            // The thumbnail preset is sent again because the peer may have been
                            // left at another preset, and a keyframe is requested so the fresh
                            // surface can start decoding without waiting for the next one.
                            webRtcManager.sendForceKeyframe(device.id)
                        } else {
                            // New connection needed
                            webRtcManager.connectDevice(device.id, this, false) { state ->
                                android.util.Log.d("LiveViewScreen", "[${device.id}] thumb: $state")
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(12.dp)),
                onRelease = {
                    // Remove sink but do NOT disconnect WebRTC - allow PeerConnection to persist
                    val connection = webRtcManager.getConnection(device.id)
                    connection?.videoTrack?.removeSink(it)
                    it.release()
                },
            )
        } else {
            // Disconnected placeholder
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(SpiderColors.Surface),
                contentAlignment = Alignment.Center,
            ) {
                // Placeholder used when the device is offline or when the manager or EGL base is
                // missing.
                Icon(
                    imageVector = Icons.Outlined.DesktopWindows,
                    contentDescription = null,
                    tint = SpiderColors.Border,
                    modifier = Modifier.size(40.dp),
                )
            }
        }

        // Bottom info bar (deviceName + status dot)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.75f))))
                .padding(horizontal = 8.dp, vertical = 6.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = device.name,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Status dot: success colour when online, error colour otherwise.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(if (isOnline) SpiderColors.Success else SpiderColors.Error)
                )
            }
        }

        // Top badge (group name or shared)
        if (device.groupName != null || device.isShared) {
            // Shown only for shared devices or devices with a group name; shared wins, so a shared
            // device with a group shows "Shared".
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(4.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        if (device.isShared) SpiderColors.Primary.copy(alpha = 0.8f)
                        else SpiderColors.SurfaceElevated.copy(alpha = 0.8f)
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            ) {
                // The empty-string fallback is never displayed, because the outer check ensures
                // groupName is non-null whenever the device is not shared.
                Text(
                    text = if (device.isShared) "Shared" else (device.groupName ?: ""),
                    color = Color.White,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        // System actions dropdown on thumbnail (small button top-right)
        if (isOnline && webRtcManager != null) {
            // Menu visibility is remembered inside this branch, so it resets if the device goes
            // offline and the button disappears.
            var showSysMenu by remember { mutableStateOf(false) }
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp),
            ) {
                // Drawn after the video and bars, so this button sits above them and takes taps in
                // its corner instead of the card's click handler.
                IconButton(
                    onClick = { showSysMenu = true },
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.5f)),
                ) {
                    Icon(
                        Icons.Outlined.DesktopWindows,
                        contentDescription = "System actions",
                        tint = Color.White,
                        modifier = Modifier.size(16.dp),
                    )
                }
                DropdownMenu(
                    expanded = showSysMenu,
                    onDismissRequest = { showSysMenu = false },
                    modifier = Modifier.background(SpiderColors.SurfaceElevated),
                ) {
                    // Each item closes the menu first, then sends a fixed JSON system command to
                    // the device through the manager's input channel, with no confirmation step.
                    DropdownMenuItem(
                        text = { Text("Reboot") },
                        onClick = {
                            showSysMenu = false
                            webRtcManager.sendInput(device.id, """{"type":"system","action":"reboot"}""")
                        },
                        leadingIcon = { Icon(Icons.Outlined.DesktopWindows, contentDescription = null) },
                    )
                    DropdownMenuItem(
                        text = { Text("Shutdown") },
                        onClick = {
                            showSysMenu = false
                            webRtcManager.sendInput(device.id, """{"type":"system","action":"shutdown"}""")
                        },
                        leadingIcon = { Icon(Icons.Outlined.DesktopWindows, contentDescription = null) },
                    )
                    DropdownMenuItem(
                        text = { Text("Lock") },
                        onClick = {
                            showSysMenu = false
                            webRtcManager.sendInput(device.id, """{"type":"system","action":"lock"}""")
                        },
                        leadingIcon = { Icon(Icons.Outlined.DesktopWindows, contentDescription = null) },
                    )
                    DropdownMenuItem(
                        text = { Text("Sleep") },
                        onClick = {
                            showSysMenu = false
                            webRtcManager.sendInput(device.id, """{"type":"system","action":"sleep"}""")
                        },
                        leadingIcon = { Icon(Icons.Outlined.DesktopWindows, contentDescription = null) },
                    )
                }
            }
        }
    }
}

private const val TAG = "LiveViewScreen"
