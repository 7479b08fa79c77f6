/*
 * Gathers the dashboard's figures from three sources and exposes each one as a read-only
 * StateFlow. Plan limits, dates and the device count come from Firestore and the Realtime
 * Database. The controller's address is also read from the Realtime Database and then used to open
 * a TCP connection. Online counts come both from repository status updates and from get_stats
 * replies over that connection. Every load runs in viewModelScope, so its work stops when the
 * ViewModel is cleared.
 */
package com.lanrivan.spiderdesk.feature.dashboard

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.data.ControllerTcpService
import com.lanrivan.spiderdesk.data.Device
import com.lanrivan.spiderdesk.data.DeviceRepository
import com.lanrivan.spiderdesk.data.DeviceStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * ViewModel for the Dashboard screen.
 * Holds status, stats, and device summary data.
 *
 * Loads plan and controller data from Firebase and observes device statuses.
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val controllerTcpService: ControllerTcpService,
    private val deviceRepository: DeviceRepository
) : ViewModel() {

    companion object {
        private const val TAG = "DashboardVM"
    }

    // ── StateFlows ────────────────────────────────────────────────────────────

    // Plan Info
    private val _planName = MutableStateFlow("Free")
    /**
     * Starts as "Free" and is reset to "Free" when the subscription document is missing or its
     * planName is not a String.
     */
    val planName: StateFlow<String> = _planName.asStateFlow()

    /**
     * Both this and totalDevices are set from the same Realtime Database child count, but only
     * totalDevices is later overwritten by TCP stats.
     */
    private val _currentDevices = MutableStateFlow(0)
    val currentDevices: StateFlow<Int> = _currentDevices.asStateFlow()

    /**
     * Falls back to 5 when devicesLimit is absent or not numeric.
     */
    private val _maxDevices = MutableStateFlow(5)
    val maxDevices: StateFlow<Int> = _maxDevices.asStateFlow()

    /**
     * Holds a date formatted as yyyy-MM-dd, or "-" when the subscription has no such Timestamp.
     */
    private val _planStartDate = MutableStateFlow("-")
    val planStartDate: StateFlow<String> = _planStartDate.asStateFlow()

    private val _planExpiryDate = MutableStateFlow("-")
    val planExpiryDate: StateFlow<String> = _planExpiryDate.asStateFlow()

    // Controller Status
    private val _totalDevices = MutableStateFlow(0)
    val totalDevices: StateFlow<Int> = _totalDevices.asStateFlow()

    private val _onlineDevices = MutableStateFlow(0)
    /**
     * Written by two sources, the repository status observer and TCP get_stats replies, so
     * whichever emits last decides the shown value.
     */
    val onlineDevices: StateFlow<Int> = _onlineDevices.asStateFlow()

    // Stats
    private val _avgFps = MutableStateFlow(0)
    val avgFps: StateFlow<Int> = _avgFps.asStateFlow()

    private val _alertCount = MutableStateFlow(0)
    val alertCount: StateFlow<Int> = _alertCount.asStateFlow()

    // Devices (for display)
    private val _deviceList = MutableStateFlow<List<Device>>(emptyList())
    /**
     * Loaded once at init and again on refresh, not observed, so later repository changes appear
     * only after refresh().
     */
    val deviceList: StateFlow<List<Device>> = _deviceList.asStateFlow()

    // Device statuses from the repository
    private val _deviceStatuses = MutableStateFlow<Map<String, DeviceStatus>>(emptyMap())
    /**
     * Replaced as a whole on every repository emission rather than merged.
     */
    val deviceStatuses: StateFlow<Map<String, DeviceStatus>> = _deviceStatuses.asStateFlow()

    // Controller address
    private val _controllerAddress = MutableStateFlow<String?>(null)
    /**
     * Has the form "ip:port" and only ever goes from null to a value. A later reload that finds no
     * address keeps the previous one and reconnects to it.
     */
    val controllerAddress: StateFlow<String?> = _controllerAddress.asStateFlow()

    // Loading & Connection
    private val _isLoading = MutableStateFlow(false)
    /**
     * Covers only the Firebase reads in loadDashboardData, not the TCP connect or the device list
     * load.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Read in connectToController so that an open connection is reused instead of being replaced.
     */
    val isConnected = controllerTcpService.isConnected

    // ── Init: load dashboard data, start observers, load device list ──

    init {
        // All three launch separate coroutines, so the observers are already collecting by the
        // time any connect attempt sends its requests.
        loadDashboardData()
        observeControllerData()
        loadDeviceList()
    }

    /**
     * Load device list from repository.
     */
    private fun loadDeviceList() {
        viewModelScope.launch {
            _deviceList.value = deviceRepository.getDevices()
        }
    }

    /** Load dashboard data from Firebase */
    fun loadDashboardData() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Load plan info from Firebase
                loadPlanInfoFromFirebase()

                // Load controller address from Firebase
                loadControllerAddressFromFirebase()

                // Try to connect to controller if address is available
                _controllerAddress.value?.let { address ->
                    connectToController(address)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load dashboard data", e)
            } finally {
                // connectToController starts its own coroutine, so loading ends before the socket
                // connect or the stats reply completes.
                _isLoading.value = false
            }
        }
    }

    /** Load plan info from Firebase */
    private suspend fun loadPlanInfoFromFirebase() {
        try {
            // With no signed-in user the method returns quietly and leaves the default or earlier
            // values in place.
            val currentUser = FirebaseAuth.getInstance().currentUser ?: return
            val uid = currentUser.uid ?: return
            val firestore = FirebaseFirestore.getInstance()
            
            val realtimeDb = FirebaseDatabase.getInstance(
                "https://example-rtdb.firebasedatabase.example"
            )
            
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            // Load subscription from Firestore
            val subscriptionDoc = firestore.collection("subscriptions")
                .document(uid)
                .get()
                .await()

            // A missing document resets all four plan fields, so stale values from an earlier user
            // or load do not survive.
            if (subscriptionDoc.exists()) {
                val data = subscriptionDoc.data
                _planName.value = data?.get("planName") as? String ?: "Free"
                // Going through Number accepts any numeric type Firestore returns, for example a
                // Long 10 becomes 10.
                _maxDevices.value = (data?.get("devicesLimit") as? Number)?.toInt() ?: 5
                
                val startDate = data?.get("startDate") as? Timestamp
                _planStartDate.value = startDate?.toDate()?.let { dateFormat.format(it) } ?: "-"
                
                val expiryDate = data?.get("expiryDate") as? Timestamp
                _planExpiryDate.value = expiryDate?.toDate()?.let { dateFormat.format(it) } ?: "-"
            } else {
                // No subscription found - set default Free plan
                _planName.value = "Free"
                _maxDevices.value = 5
                _planStartDate.value = "-"
                _planExpiryDate.value = "-"
            }

            // Load current device count from the Realtime Database
            // Structure: {uid}/devices
            val devicesSnapshot = realtimeDb.getReference("$uid/devices")
                .get()
                .await()

            // childrenCount counts only the direct children of the devices node, so three device
            // keys give 3 whatever they contain.
            val deviceCount = devicesSnapshot.childrenCount.toInt()
            _currentDevices.value = deviceCount
            _totalDevices.value = deviceCount

            Log.d(TAG, "Plan loaded: ${_planName.value}, devices: ${_currentDevices.value}/${_maxDevices.value}")
        } catch (e: Exception) {
            // Errors are caught here rather than rethrown, so loadDashboardData still goes on to
            // the address lookup.
            Log.e(TAG, "Failed to load plan info from Firebase", e)
        }
    }

    /** Load controller address from Firebase */
    private suspend fun loadControllerAddressFromFirebase() {
        try {
            val currentUser = FirebaseAuth.getInstance().currentUser ?: return
            val uid = currentUser.uid ?: return
            
            val realtimeDb = FirebaseDatabase.getInstance(
                "https://example-rtdb.firebasedatabase.example"
            )

            // The node is expected to hold "ip" and "port" children.
            val addressSnapshot = realtimeDb.getReference("$uid/controllers/address")
                .get()
                .await()

            if (addressSnapshot.exists()) {
                val ip = addressSnapshot.child("ip").getValue(String::class.java)
                // The port becomes 50001 when it is missing or cannot be read as an Int.
                val port = addressSnapshot.child("port").getValue(Int::class.java) ?: 50001
                // Without an ip nothing is written, so no connect is attempted on a first load.
                if (ip != null) {
                    _controllerAddress.value = "$ip:$port"
                    Log.d(TAG, "Controller address: ${_controllerAddress.value}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load controller address", e)
        }
    }

    /** Connect to controller */
    fun connectToController(address: String) {
        viewModelScope.launch {
            try {
                val parts = address.split(":")
                val ip = parts[0]
                val port = parts.getOrNull(1)?.toIntOrNull() ?: 50001
                
                Log.d(TAG, "Connecting to controller: $ip:$port")
                // A refresh keeps the open connection (a second socket would be left unread and
                // its read timeout would mark the shared connection disconnected).
                val connected = controllerTcpService.isConnected.value || controllerTcpService.connect(ip, port)
                
                // Replies to these requests do not come back here; they arrive on onMessage and
                // are handled by the collector in observeControllerData.
                if (connected) {
                    // Request data from controller
                    controllerTcpService.requestDeviceList()
                    controllerTcpService.requestDashboardStats()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to connect to controller", e)
            }
        }
    }

    /** Observe controller data, device statuses, and stats updates */
    private fun observeControllerData() {
        // Observe devices from the controller (values are not used here)
        viewModelScope.launch {
            controllerTcpService.devices.collect { }
        }

        // Observe device statuses from the repository
        viewModelScope.launch {
            deviceRepository.observeAllDeviceStatuses().collect { statuses ->
                _deviceStatuses.value = statuses
                // Count online devices
                val onlineCount = statuses.values.count { it.online }
                // For instance, statuses with online flags true, false and true give 2.
                _onlineDevices.value = onlineCount
            }
        }

        // Listen for stats response from controller
        viewModelScope.launch {
            // Every other type or action is ignored, and optString yields an empty string for a
            // missing key, so such messages never match.
            controllerTcpService.onMessage.collect { message ->
                val type = message.optString("type")
                val action = message.optString("action")
                
                if (type == "mobile_api_response" && action == "get_stats") {
                    // A missing count reads as 0, which the check below then treats as "no devices
                    // reported".
                    val totalDevices = message.optInt("totalDevices", 0)
                    val onlineDevicesCount = message.optInt("onlineDevices", 0)
                    
                    // Take TCP stats when they report devices or nothing is known yet
                    if (totalDevices > 0 || _totalDevices.value == 0) {
                        // For example, with Firebase reporting 3, a reply of total 0 is dropped,
                        // while a reply of total 4 with 2 online replaces both values.
                        _totalDevices.value = totalDevices
                        _onlineDevices.value = onlineDevicesCount
                    }
                    Log.d(TAG, "Stats received via TCP: total=$totalDevices, online=$onlineDevicesCount")
                }
            }
        }
    }

    /** Refresh dashboard data */
    fun refresh() {
        // This re-reads Firebase and the device list. The reconnect step leaves an already open
        // connection alone and just sends the requests again.
        loadDashboardData()
        loadDeviceList()
    }

    override fun onCleared() {
        super.onCleared()
        // Closes the controller connection when the ViewModel is destroyed, after viewModelScope
        // has cancelled its collectors.
        controllerTcpService.disconnect()
    }
}
