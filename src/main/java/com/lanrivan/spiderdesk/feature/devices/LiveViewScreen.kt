package com.lanrivan.spiderdesk.feature.devices

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lanrivan.spiderdesk.rtc.SpiderWebRtcManager
import kotlinx.coroutines.delay
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/** Quality presets offered on the overlay, sent as {"type":"quality","quality":P}. */
private val QUALITY_PRESETS = listOf("low", "standard", "high")

/**
 * Full-screen live view and remote control of one device: landscape, immersive, screen kept on.
 * Touches are sent as mouse input on the control channel, scaled to the remote frame size.
 */
@Composable
fun LiveViewScreen(
    deviceId: String,
    deviceName: String,
    webRtcManager: SpiderWebRtcManager,
    eglBase: EglBase,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val view = LocalView.current
    val activity = context as? Activity
    val frameWidth = remember { mutableStateOf(0) }
    val frameHeight = remember { mutableStateOf(0) }
    val connectionState = remember { mutableStateOf("connecting") }
    val quality = remember { mutableStateOf("standard") }

    DisposableEffect(Unit) {
        val window = activity?.window
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            WindowInsetsControllerCompat(window, view).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        WindowStateRestorer(activity, window, view)
    }

    val renderer = remember {
        SurfaceViewRenderer(context).apply {
            init(eglBase.eglBaseContext, VideoFrameRendererEvents(frameWidth, frameHeight))
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            setEnableHardwareScaler(true)
        }
    }

    DisposableEffect(deviceId) {
        // A connection the live grid made is reused and stays open for its thumbnail.
        val reused = webRtcManager.isConnected(deviceId)
        webRtcManager.connectDevice(deviceId, renderer, skipQualityPreset = true) { state ->
            connectionState.value = state
        }
        onDispose {
            if (reused) webRtcManager.getConnection(deviceId)?.videoTrack?.removeSink(renderer)
            else webRtcManager.disconnectDevice(deviceId)
            renderer.release()
        }
    }

    LaunchedEffect(deviceId) {
        sendStandardQualityWhenReady(webRtcManager, deviceId)
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        val ratio = if (frameWidth.value > 0 && frameHeight.value > 0)
            frameWidth.value.toFloat() / frameHeight.value else 16f / 9f
        AndroidView(
            factory = {
                renderer.apply {
                    setOnTouchListener { v, e ->
                        sendTouch(webRtcManager, deviceId, e, v.width, v.height, frameWidth.value, frameHeight.value)
                        true
                    }
                }
            },
            modifier = Modifier.align(Alignment.Center).aspectRatio(ratio)
        )

        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.Black.copy(alpha = 0.5f))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text("$deviceName · ${connectionState.value}", color = Color.White, fontSize = 12.sp)
            QUALITY_PRESETS.forEach { preset ->
                TextButton(onClick = {
                    quality.value = preset
                    webRtcManager.sendQualityPreset(deviceId, preset)
                }) {
                    Text(preset, color = if (quality.value == preset) Color(0xFF60A5FA) else Color.White, fontSize = 12.sp)
                }
            }
            IconButton(
                onClick = { webRtcManager.sendForceKeyframe(deviceId) },
                content = LiveViewScreenComposableSingletons.`lambda-1`
            )
            IconButton(onClick = onBack, content = LiveViewScreenComposableSingletons.`lambda-2`)
        }
    }
}

/**
 * Sends a touch as mouse input: {"type":"input","inputType":"mouse","action":A,"x":X,"y":Y,"button":0}
 * with coordinates in the remote frame's pixels (view pixels when the frame size is unknown).
 */
private fun sendTouch(
    webRtcManager: SpiderWebRtcManager,
    deviceId: String,
    event: MotionEvent,
    viewWidth: Int,
    viewHeight: Int,
    frameWidth: Int,
    frameHeight: Int
) {
    val action = when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> "mousedown"
        MotionEvent.ACTION_MOVE -> "mousemove"
        MotionEvent.ACTION_UP -> "mouseup"
        else -> return
    }
    val sx = if (frameWidth > 0 && viewWidth > 0) frameWidth.toFloat() / viewWidth else 1f
    val sy = if (frameHeight > 0 && viewHeight > 0) frameHeight.toFloat() / viewHeight else 1f
    val json = JSONObject()
        .put("type", "input")
        .put("inputType", "mouse")
        .put("action", action)
        .put("x", (event.x * sx).toInt())
        .put("y", (event.y * sy).toInt())
        .put("button", 0)
    webRtcManager.sendInput(deviceId, json.toString())
}

/**
 * Waits (up to 10 s) for the device's control channel to open, then sends the quality preset.
 */
private suspend fun sendQualityWhenReady(
    webRtcManager: SpiderWebRtcManager,
    deviceId: String,
    preset: String
) {
    repeat(50) {
        if (webRtcManager.getConnection(deviceId)?.dataChannel?.state() == DataChannel.State.OPEN) {
            webRtcManager.sendQualityPreset(deviceId, preset)
            return
        }
        delay(200)
    }
}

/**
 * 发送初始画质设置
 */
private suspend fun sendStandardQualityWhenReady(
    webRtcManager: SpiderWebRtcManager,
    deviceId: String
) {
    // Always asks for the "standard" level for the given device.
    sendQualityWhenReady(webRtcManager, deviceId, "standard")
}
