/*
 * Reads the signed-in user's device records from Firebase Realtime Database under "<uid>/devices",
 * watches them live, and writes a device's alias. Every public method first builds that path from
 * the current Firebase Auth user. With no user, one-shot reads return an empty or null result, the
 * write returns false, and the realtime flows emit one empty value and close. One-shot reads await
 * a single get(). Realtime reads wrap a ValueEventListener in a callbackFlow. Both kinds turn raw
 * snapshots into Device or DeviceStatus through the two parsers, which fill in defaults for
 * missing fields.
 */
package com.lanrivan.spiderdesk.data

import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

@Singleton
class DeviceRepository @Inject constructor() {

    companion object {
        private const val TAG = "DeviceRepo"
        private const val RTDB_URL = "https://devices-rtdb.example"
        // A lastSeenMs update within this window also counts as online.
        private const val ONLINE_THRESHOLD_MS = 5 * 60 * 1000L
    }

    /**
     * Bound to the fixed database URL and created once, when the repository is constructed.
     */
    private val realtimeDb = FirebaseDatabase.getInstance(RTDB_URL)

    private fun getUid(): String? = FirebaseAuth.getInstance().currentUser?.uid

    /**
     * Rebuilt on every call so that it follows the user who is signed in at that moment. It is
     * null when nobody is signed in.
     */
    private fun devicesRef(): DatabaseReference? = getUid()?.let { realtimeDb.getReference("$it/devices") }

    // ── READ (one-shot) ────────────────────────────────────────────────────

    suspend fun getDevices(): List<Device> {
        return try {
            val ref = devicesRef() ?: return emptyList()
            // Each child of the devices node becomes a Device, and parseDevice drops any it
            // rejects. A failure is logged and returns an empty list, so callers see the same
            // result as a user with no devices.
            ref.get().await().children.mapNotNull(::parseDevice)
        } catch (e: Exception) {
            Log.e(TAG, "getDevices failed", e)
            emptyList()
        }
    }

    /**
     * ownerId is not read. The result is the signed-in user's devices, exactly as getDevices
     * returns them.
     */
    suspend fun getDevicesByOwner(ownerId: String): List<Device> = getDevices()

    suspend fun getDeviceById(deviceId: String): Device? {
        return try {
            val ref = devicesRef() ?: return null
            // A missing deviceId gives a snapshot that does not exist, so parseDevice returns
            // null.
            parseDevice(ref.child(deviceId).get().await())
        } catch (e: Exception) {
            Log.e(TAG, "getDeviceById failed", e)
            null
        }
    }

    // ── READ (realtime) ────────────────────────────────────────────────────

    /**
     * Emits the agent's live status for a single device (online flag + telemetry).
     * Emits `null` if the device doesn't exist yet.
     */
    fun observeDeviceStatus(deviceId: String): Flow<DeviceStatus?> = callbackFlow {
        val ref = devicesRef()
        // With no signed-in user, collectors get a single null and then completion, and no
        // listener is ever attached.
        if (ref == null) {
            trySend(null)
            close()
            return@callbackFlow
        }
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                trySend(parseDeviceStatus(snapshot))
            }
            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "observeDeviceStatus cancelled", error.toException())
                // After cancellation the flow emits null but stays open until the collector stops.
                trySend(null)
            }
        }
        ref.child(deviceId).addValueEventListener(listener)
        // callbackFlow requires awaitClose to suspend the producer. It removes the listener once
        // collection ends, so no database listener outlives its collector.
        awaitClose { ref.child(deviceId).removeEventListener(listener) }
    }

    /**
     * Emits a map of `deviceId -> DeviceStatus` for all registered devices.
     * Devices without a status snapshot are omitted.
     */
    fun observeAllDeviceStatuses(): Flow<Map<String, DeviceStatus>> = callbackFlow {
        val ref = devicesRef()
        if (ref == null) {
            trySend(emptyMap())
            close()
            return@callbackFlow
        }
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The listener covers the whole devices node, so a change to any single device
                // rebuilds and re-emits the full map.
                val result = mutableMapOf<String, DeviceStatus>()
                snapshot.children.forEach { child ->
                    parseDeviceStatus(child)?.let { status ->
                        result[child.key ?: ""] = status
                    }
                }
                // Log only. The counts come from the map that is about to be emitted.
                Log.d(TAG, "observeAllDeviceStatuses: ${result.size} devices, ${result.values.count { it.online }} online")
                trySend(result)
            }
            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "observeAllDeviceStatuses cancelled", error.toException())
                trySend(emptyMap())
            }
        }
        ref.addValueEventListener(listener)
        awaitClose { ref.removeEventListener(listener) }
    }

    // ── WRITE ──────────────────────────────────────────────────────────────

    suspend fun updateDeviceAlias(deviceId: String, alias: String): Boolean {
        return try {
            val ref = devicesRef() ?: return false
            // Writes only the alias child, leaving the device's other fields untouched.
            ref.child(deviceId).child("alias").setValue(alias).await()
            true
        } catch (e: Exception) {
            Log.e(TAG, "updateDeviceAlias failed", e)
            false
        }
    }

    // ── INTERNAL PARSERS ───────────────────────────────────────────────────

    private fun parseDevice(snapshot: DataSnapshot): Device? {
        if (!snapshot.exists()) return null
        val key = snapshot.key ?: return null
        // name falls back to the key, ipAddress tries "ip" before "ipAddress", and timestamps
        // default to 0. ownerId comes from the current uid, or is "" when nobody is signed in.
        return Device(
            id           = key,
            name         = snapshot.child("name").getValue(String::class.java) ?: key,
            alias        = snapshot.child("alias").getValue(String::class.java),
            ownerId      = getUid() ?: "",
            ipAddress    = snapshot.child("ip").getValue(String::class.java)
                               ?: snapshot.child("ipAddress").getValue(String::class.java),
            macAddress   = snapshot.child("macAddress").getValue(String::class.java),
            osVersion    = snapshot.child("osVersion").getValue(String::class.java),
            gpuInfo      = snapshot.child("gpuInfo").getValue(String::class.java),
            encoderType  = snapshot.child("encoderType").getValue(String::class.java),
            lastSeen     = snapshot.child("lastSeenMs").getValue(Long::class.java) ?: 0L,
            createdAt    = snapshot.child("createdAt").getValue(Long::class.java) ?: 0L,
            groupId      = snapshot.child("groupId").getValue(String::class.java)
        )
    }

    internal fun parseDeviceStatus(snapshot: DataSnapshot): DeviceStatus? {
        if (!snapshot.exists()) return null
        val statusStr  = snapshot.child("status").getValue(String::class.java) ?: ""
        val lastSeenMs = snapshot.child("lastSeenMs").getValue(Long::class.java) ?: 0L
        // Treat as online if the agent explicitly set status ONLINE, OR if the
        // last heartbeat update arrived recently.
        val nowMs = System.currentTimeMillis()
        // "ONLINE" matches regardless of case. Example: with lastSeenMs two minutes old, 120000 <
        // 300000, so the device counts as online even if status is "offline". A lastSeenMs of 0
        // means the field is absent, and then only status decides. The check runs only when a
        // snapshot arrives, so an emitted value does not go offline on its own as time passes.
        val online = statusStr.equals("online", ignoreCase = true) ||
            (lastSeenMs > 0L && (nowMs - lastSeenMs) < ONLINE_THRESHOLD_MS)
        // Missing telemetry fields become 0. lastUpdated carries the same lastSeenMs used in the
        // online test.
        return DeviceStatus(
            online      = online,
            fps         = snapshot.child("fps").getValue(Int::class.java) ?: 0,
            bitrate     = snapshot.child("bitrate").getValue(Int::class.java) ?: 0,
            cpuUsage    = snapshot.child("cpuUsage").getValue(Float::class.java) ?: 0f,
            memoryUsage = snapshot.child("memoryUsage").getValue(Float::class.java) ?: 0f,
            lastUpdated = lastSeenMs
        )
    }
}
