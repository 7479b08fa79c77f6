package com.lanrivan.spiderdesk.feature

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.signInAs
import controller.ControllerServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class DevicesAppTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun signIn(): String {
        val uid = signInAs("owner${System.nanoTime()}"); registerProfile(uid, "Owner")
        return uid
    }

    private fun seedDevices(uid: String) = runBlocking {
        val devices = FirebaseDatabase.getInstance("https://devices-rtdb.example").getReference("$uid/devices")
        devices.child("pc1").setValue(mapOf("name" to "Lab-PC", "status" to "online", "ip" to "pc1.lan")).await()
        devices.child("pc2").setValue(mapOf("name" to "Office-PC", "status" to "offline", "lastSeenMs" to 0L)).await()
    }

    /** The dashboard's shortcuts sit below the first screenful of its list. */
    private fun openFromDashboard(text: String) {
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun await(text: String, substring: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun devicesListOneOnlineOneOfflineAndRebootIsWritten() {
        val uid = signIn(); seedDevices(uid)
        val app = compose.launchApp("main")
        openFromDashboard("Devices")
        compose.awaitRoute(app, "devices")
        await("1 of 2 online")
        compose.onAllNodesWithContentDescription("Live View")[0].assertIsEnabled()

        compose.onAllNodesWithContentDescription("More")[0].performClick()
        compose.onNodeWithText("Reboot").performClick()
        val commands = FirebaseFirestore.getInstance().collection("device_commands").whereEqualTo("createdBy", uid)
        var written = emptyList<Map<String, Any?>>()
        compose.waitUntil(10_000) {
            written = runBlocking { commands.get().await() }.documents.map { it.data.orEmpty() }
            written.isNotEmpty()
        }
        assertEquals(listOf("pc1" to "REBOOT"), written.map { it["deviceId"] to it["commandType"] })
    }

    @Test
    fun realtimeLogShowsTheControllersLines() {
        ControllerServer().use { controller ->
            controller.log("WARN", "pc1", "disk almost full")
            val uid = signIn()
            runBlocking {
                FirebaseDatabase.getInstance("https://rtdb-host.example").getReference("$uid/controllers/address")
                    .setValue(mapOf("ip" to controller.host, "port" to controller.port)).await()
            }
            val app = compose.launchApp("main")
            openFromDashboard("Logs")
            compose.awaitRoute(app, "realtime_log")
            await("[pc1] disk almost full")
            compose.waitUntil(10_000) { controller.received.any { it.optString("action") == "subscribe_logs" } }
            controller.log("ERROR", "pc2", "encoder stopped")
            await("[pc2] encoder stopped")
        }
    }

    @Test
    fun dashboardCountsMatchTheControllersStats() {
        ControllerServer().use { controller ->
            controller.devices += listOf(
                ControllerServer.Device("a", "A", true), ControllerServer.Device("b", "B", true),
                ControllerServer.Device("c", "C", false), ControllerServer.Device("d", "D", false),
                ControllerServer.Device("e", "E", false), ControllerServer.Device("f", "F", true),
                ControllerServer.Device("g", "G", false)
            )
            val uid = signIn()
            runBlocking {
                FirebaseDatabase.getInstance("https://example-rtdb.firebasedatabase.example").getReference("$uid/controllers/address")
                    .setValue(mapOf("ip" to controller.host, "port" to controller.port)).await()
            }
            compose.launchApp("main")
            await("Controller connected")
            await("7", substring = false)
            await("3", substring = false)
            assertTrue(controller.received.any { it.optString("action") == "get_stats" })
        }
    }
}
