package com.lanrivan.spiderdesk.feature

import androidx.compose.ui.test.assertIsEnabled
import com.lanrivan.spiderdesk.mainLooperComposeRule
import com.lanrivan.spiderdesk.waitForData
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.lanrivan.spiderdesk.AppRunner
import com.lanrivan.spiderdesk.MainActivity
import com.lanrivan.spiderdesk.awaitRoute
import com.lanrivan.spiderdesk.launchApp
import com.lanrivan.spiderdesk.registerProfile
import com.lanrivan.spiderdesk.signInAs
import com.lanrivan.spiderdesk.rtc.answerFor
import controller.ControllerServer
import hub.HubServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppRunner::class)
class DevicesAppTest {
    @get:Rule val compose = mainLooperComposeRule()

    private fun signIn(): String {
        val uid = signInAs("owner${System.nanoTime()}"); registerProfile(uid, "Owner")
        return uid
    }

    private fun seedDevices(uid: String, pc1Name: String) = runBlocking {
        val devices = FirebaseDatabase.getInstance("https://devices-rtdb.example").getReference("$uid/devices")
        devices.child("pc1").setValue(mapOf("name" to pc1Name, "status" to "online", "ip" to "pc1.lan")).await()
        devices.child("pc2").setValue(mapOf("name" to "Office-PC", "status" to "offline", "lastSeenMs" to 0L)).await()
    }

    /** The dashboard's shortcuts sit below the first screenful of its list. */
    private fun openFromDashboard(text: String) {
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    /** Two devices in the database (pc1 named [pc1Name]), the app started and the devices list opened from the dashboard. */
    private fun openDevices(uid: String, pc1Name: String = "Lab-PC"): ActivityScenario<MainActivity> {
        seedDevices(uid, pc1Name)
        val app = compose.launchApp("main")
        openFromDashboard("Devices")
        compose.awaitRoute(app, "devices")
        await("1 of 2 online")
        return app
    }

    private fun await(text: String, substring: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun devicesListOneOnlineOneOfflineAndRebootIsWritten() {
        val uid = signIn()
        val app = openDevices(uid)
        compose.onAllNodesWithContentDescription("Live View")[0].assertIsEnabled()

        compose.onAllNodesWithContentDescription("More")[0].performClick()
        compose.onNodeWithText("Reboot").performClick()
        val commands = FirebaseFirestore.getInstance().collection("device_commands").whereEqualTo("createdBy", uid)
        var written = emptyList<Map<String, Any?>>()
        compose.waitForData(10_000) {
            written = runBlocking { commands.get().await() }.documents.map { it.data.orEmpty() }
            written.isNotEmpty()
        }
        assertEquals(listOf("pc1" to "REBOOT"), written.map { it["deviceId"] to it["commandType"] })
    }

    @Test
    fun systemReportListsTheDaysFilesAndShowsAFilesLogEntries() {
        val uid = signIn()
        val report = """{"logs":[{"Timestamp":1765000000000,"Level":"Error","DeviceId":"pc1","Message":"capture failed"},""" +
            """{"Timestamp":1765000060000,"Level":"Info","DeviceId":"pc2","Message":"capture resumed"}]}"""
        runBlocking {
            val logs = FirebaseStorage.getInstance("gs://logs.example").reference
            fun upload(path: String, json: String) =
                logs.child(path).putStream(json.byteInputStream(), StorageMetadata.Builder().build())
            upload("$uid/2026-12-01/old.json", """{"logs":[]}""").await()
            upload("$uid/2026-12-15/report-0915.json", report).await()
        }
        val app = compose.launchApp("main")
        openFromDashboard("Report")
        compose.awaitRoute(app, "report")
        await("report-0915.json")   // the latest day is chosen first
        compose.onNodeWithText("report-0915.json").performClick()
        await("2 log entries")
        await("[pc1] capture failed")
        await("[pc2] capture resumed")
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
            compose.waitForData(10_000) { controller.received.any { it.optString("action") == "subscribe_logs" } }
            controller.log("ERROR", "pc2", "encoder stopped")
            await("[pc2] encoder stopped")
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForData(10_000) { controller.received.any { it.optString("action") == "unsubscribe_logs" } }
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
            launchDashboard(controller)
            await("7", substring = false)
            await("3", substring = false)
            assertTrue(controller.received.any { it.optString("action") == "get_stats" })
        }
    }

    @Test
    fun dashboardRefreshKeepsOneControllerConnection() {
        ControllerServer().use { controller ->
            launchDashboard(controller)
            repeat(2) { compose.onNodeWithContentDescription("Refresh").performClick() }
            compose.waitForData(10_000) { controller.received.count { it.optString("action") == "get_stats" } == 3 }
            assertEquals(1, controller.openConnections)
            await("Controller connected")
        }
    }

    /** Signs in, gives the dashboard [controller]'s address, starts the app and waits for the connection. */
    private fun launchDashboard(controller: ControllerServer) {
        val uid = signIn()
        runBlocking {
            FirebaseDatabase.getInstance("https://example-rtdb.firebasedatabase.example").getReference("$uid/controllers/address")
                .setValue(mapOf("ip" to controller.host, "port" to controller.port)).await()
        }
        compose.launchApp("main")
        await("Controller connected")
    }

    @Test
    fun liveViewConnectsThroughTheHubAndRequestsAKeyframe() = withHubDevice { hub ->
        val app = openDevices(signIn())
        compose.onAllNodesWithContentDescription("Live View")[0].performClick()
        compose.awaitRoute(app, "live_view/{deviceId}/{deviceName}")
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Lab-PC · connected", true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(hub.received.any { it.optString("type") == "offer" && it.optString("room") == "pc1" })
        compose.waitForData(10_000) { sent("""{"type":"quality","quality":"standard"}""") }

        compose.onNodeWithContentDescription("Keyframe").performClick()
        compose.waitForData(5_000) { sent("""{"cmd":"force_keyframe"}""") }
        // The offer's POST has long returned: its state didn't overwrite the connected one.
        compose.onNodeWithText("Lab-PC · connected", substring = true).assertExists()
    }

    @Test
    fun liveViewShowsADeviceNameWithAPlusAndASpaceAsStored() = withHubDevice {
        val name = "Lab+PC 2"
        val uid = signIn()
        val app = openDevices(uid, pc1Name = name)
        compose.onAllNodesWithContentDescription("Live View")[0].performClick()
        compose.awaitRoute(app, "live_view/{deviceId}/{deviceName}")
        await("$name · ")

        // the same from the live grid
        runBlocking {
            FirebaseDatabase.getInstance("https://rtdb.example").getReference("$uid/devices/pc1")
                .setValue(mapOf("name" to name, "status" to "online")).await()
        }
        repeat(2) { app.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        compose.awaitRoute(app, "main")
        openFromDashboard("Live")
        await(name, substring = false)
        compose.onNodeWithText(name).performClick()
        compose.awaitRoute(app, "live_view/{deviceId}/{deviceName}")
        await("$name · ")
    }

    @Test
    fun liveGridThumbnailOpensFullScreenConnected() = withHubDevice {
        openThumbnailFullScreen()
    }

    @Test
    fun backFromAThumbnailsFullScreenKeepsTheThumbnailConnected() = withHubDevice {
        val app = openThumbnailFullScreen()
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.awaitRoute(app, "main")
        // The thumbnail's device still takes a command on the grid's connection.
        compose.onNodeWithContentDescription("System actions").performClick()
        compose.onNodeWithText("Lock").performClick()
        compose.waitForData(10_000) { sent("""{"type":"system","action":"lock"}""") }
    }

    /** Opens the live grid with device pc1 online, waits for its thumbnail to connect and opens it full screen, connected. */
    private fun openThumbnailFullScreen(): ActivityScenario<MainActivity> {
        val uid = signIn()
        runBlocking {
            FirebaseDatabase.getInstance("https://rtdb.example").getReference("$uid/devices/pc1")
                .setValue(mapOf("name" to "Lab-PC", "status" to "online")).await()
        }
        val app = compose.launchApp("main")
        openFromDashboard("Live")
        compose.waitForData(30_000) { ShadowLog.getLogsForTag("LiveViewScreen").any { it.msg == "[pc1] thumb: connected" } }
        compose.onNodeWithText("Lab-PC").performClick()
        compose.awaitRoute(app, "live_view/{deviceId}/{deviceName}")
        await("Lab-PC · connected")
        return app
    }

    /** Runs [job] with the hub stand-in as the app's hub and device pc1 answering in it. */
    private fun withHubDevice(job: (HubServer) -> Unit) = HubServer().use { hub ->
        System.setProperty("spiderdesk.hub", hub.url)
        val device = answerAsDevice(hub, "pc1")
        try { job(hub) } finally {
            device.cancel()
            System.clearProperty("spiderdesk.hub")
        }
    }

    /** A message the app sent on the device's control channel (the WebRTC stand-in logs each). */
    private fun sent(message: String) = ShadowLog.getLogsForTag("DataChannel").any { it.msg == "sent $message" }

    /** The device's end: joins the hub room and answers each offer with video and data, plus one candidate. */
    private fun answerAsDevice(hub: HubServer, deviceId: String): EventSource {
        // No read timeout: the device's event stream stays open however long the app takes to offer.
        val http = OkHttpClient.Builder().readTimeout(0, java.util.concurrent.TimeUnit.SECONDS).build()
        fun post(kind: String, body: JSONObject) = http.newCall(
            Request.Builder().url("${hub.url}/sig/$kind")
                .post(body.put("room", deviceId).put("from", deviceId).toString().toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
        val joined = java.util.concurrent.CountDownLatch(1)
        val source = EventSources.createFactory(http).newEventSource(
            Request.Builder().url("${hub.url}/poll/$deviceId?role=device&id=$deviceId").build(),
            object : EventSourceListener() {
                override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                    val event = JSONObject(data)
                    when (event.optString("type")) {
                        "welcome" -> joined.countDown()
                        "offer" -> {
                            val viewer = event.getString("from")
                            post("answer", JSONObject().put("to", viewer).put("sdp", answerFor(event.getString("sdp"))))
                            post("candidate", JSONObject().put("to", viewer).put("candidate", JSONObject()
                                .put("candidate", "candidate:1 1 udp 2122260223 $deviceId.local 50000 typ host")
                                .put("sdpMid", "0").put("sdpMLineIndex", 0)))
                        }
                    }
                }
            })
        assertTrue(joined.await(10, java.util.concurrent.TimeUnit.SECONDS))
        return source
    }
}
