package com.lanrivan.spiderdesk.feature.devices

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.lanrivan.spiderdesk.data.CommandRepository
import com.lanrivan.spiderdesk.data.CommandResult
import com.lanrivan.spiderdesk.data.Device
import com.lanrivan.spiderdesk.data.DeviceRepository
import com.lanrivan.spiderdesk.data.DeviceStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the Devices screen: the device list, live statuses and remote commands.
 */
@HiltViewModel
class DevicesViewModel @Inject constructor(
    private val deviceRepository: DeviceRepository,
    private val commandRepository: CommandRepository
) : ViewModel() {

    companion object {
        private const val TAG = "DevicesVM"
    }

    private val _devices = MutableStateFlow<List<Device>>(emptyList())
    val devices: StateFlow<List<Device>> = _devices.asStateFlow()

    private val _deviceStatuses = MutableStateFlow<Map<String, DeviceStatus>>(emptyMap())
    val deviceStatuses: StateFlow<Map<String, DeviceStatus>> = _deviceStatuses.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        refresh()
        viewModelScope.launch {
            deviceRepository.observeAllDeviceStatuses().collect { _deviceStatuses.value = it }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                _devices.value = deviceRepository.getDevices()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load devices", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Sends [command] ("reboot", "shutdown", "message" or "wol") to the device through
     * the device_commands collection.
     */
    fun sendCommand(deviceId: String, command: String) {
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        viewModelScope.launch {
            val result = when (command) {
                "reboot" -> commandRepository.rebootDevice(deviceId, userId)
                "shutdown" -> commandRepository.shutdownDevice(deviceId, userId)
                "message" -> commandRepository.sendMessage(deviceId, "", userId)
                "wol" -> {
                    val mac = _devices.value.firstOrNull { it.id == deviceId }?.macAddress
                    if (mac.isNullOrEmpty()) CommandResult(success = false, error = "No MAC address")
                    else commandRepository.wakeOnLan(deviceId, mac, userId)
                }
                else -> CommandResult(success = false, error = "Unknown command: $command")
            }
            if (!result.success) Log.w(TAG, "Command $command failed: ${result.error}")
        }
    }
}
