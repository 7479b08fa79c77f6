package com.lanrivan.spiderdesk.feature

import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.data.AppGraph
import com.lanrivan.spiderdesk.data.CommandRepository
import com.lanrivan.spiderdesk.data.ControllerTcpService
import com.lanrivan.spiderdesk.data.DeviceRepository
import com.lanrivan.spiderdesk.data.unique
import com.lanrivan.spiderdesk.feature.devices.DevicesViewModel
import com.lanrivan.spiderdesk.feature.log.LogLevel
import com.lanrivan.spiderdesk.feature.log.LogViewModel
import controller.ControllerServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class DevicesTest {
    private val graph = AppGraph()

    /** Runs the main looper until [done] holds, for at most 10 s. */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun listShowsOneOnlineOneOfflineAndRebootIsWritten() {
        val uid = runBlocking { graph.signIn(unique("owner")) }
        val devices = FirebaseDatabase.getInstance("https://devices-rtdb.example").getReference("$uid/devices")
        runBlocking {
            devices.child("pc1").setValue(mapOf("name" to "Lab-PC", "status" to "online", "ip" to "pc1.lan")).await()
            devices.child("pc2").setValue(mapOf("name" to "Office-PC", "status" to "offline", "lastSeenMs" to 0L)).await()
        }

        val vm = DevicesViewModel(DeviceRepository(), CommandRepository())
        idleUntil { vm.devices.value.size == 2 && vm.deviceStatuses.value.size == 2 }
        assertEquals(listOf("Lab-PC", "Office-PC"), vm.devices.value.map { it.name }.sorted())
        assertEquals(true, vm.deviceStatuses.value["pc1"]?.online)
        assertEquals(false, vm.deviceStatuses.value["pc2"]?.online)

        val commands = FirebaseFirestore.getInstance().collection("device_commands").whereEqualTo("createdBy", uid)
        vm.sendCommand("pc1", "reboot")
        var written = emptyList<Map<String, Any?>>()
        idleUntil {
            written = runBlocking { commands.get().await() }.documents.map { it.data.orEmpty() }
            written.isNotEmpty()
        }
        assertEquals(1, written.size)
        assertEquals("pc1", written[0]["deviceId"])
        assertEquals("REBOOT", written[0]["commandType"])
        assertEquals("pending", written[0]["status"])
        assertTrue((written[0]["createdAt"] as Number).toLong() > 0)
    }

    @Test
    fun logScreenGetsHistoryAndLiveLinesFromTheController() {
        ControllerServer().use { controller ->
            controller.log("WARN", "pc1", "disk almost full")
            val uid = runBlocking { graph.signIn(unique("owner")) }
            runBlocking {
                FirebaseDatabase.getInstance("https://rtdb-host.example").getReference("$uid/controllers/address")
                    .setValue(mapOf("ip" to controller.host, "port" to controller.port)).await()
            }

            val vm = LogViewModel(ControllerTcpService())
            idleUntil { vm.logs.value.isNotEmpty() && controller.received.any { it.optString("action") == "subscribe_logs" } }
            controller.log("ERROR", "pc2", "encoder stopped")
            idleUntil { vm.logs.value.size == 2 }

            assertEquals(listOf("disk almost full", "encoder stopped"), vm.logs.value.map { it.message })
            assertEquals(listOf(LogLevel.WARNING, LogLevel.ERROR), vm.logs.value.map { it.level })
            assertEquals("pc2", vm.logs.value[1].deviceName)
        }
    }
}
