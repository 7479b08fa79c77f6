package com.lanrivan.spiderdesk.feature.call

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lanrivan.spiderdesk.rtc.CallSignalingService
import org.webrtc.SurfaceViewRenderer

/** A 1:1 voice or video call: starts or answers it on entry, closes when it has ended. */
@Composable
fun CallScreen(
    chatId: String,
    remotePeerId: String,
    remotePeerName: String,
    remotePeerPhoto: String?,
    isVideo: Boolean,
    isIncoming: Boolean,
    onEnd: () -> Unit
) {
    val application = LocalContext.current.applicationContext as Application
    val viewModel: CallViewModel = viewModel {
        CallViewModel(application, CallSignalingService(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance()))
    }
    val state = viewModel.uiState.collectAsState()
    LaunchedEffect(chatId) {
        viewModel.initializeWebRtc()
        if (isIncoming) viewModel.answerCall(chatId, remotePeerName, remotePeerPhoto)
        else viewModel.initiateCall(chatId, remotePeerId, remotePeerName, remotePeerPhoto, isVideo)
    }
    LaunchedEffect(state.value.callStatus) {
        if (state.value.callStatus == CallViewModel.CallStatus.ENDED) onEnd()
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF1C1C1E))) {
        CallScreenContent(viewModel, state)
    }
}

@Composable
internal fun VideoCallContent(viewModel: CallViewModel) {
    Box(Modifier.fillMaxSize()) {
        AndroidView(factory = { SurfaceViewRenderer(it).also(viewModel::initRemoteVideo) }, modifier = Modifier.fillMaxSize())
        AndroidView(
            factory = { SurfaceViewRenderer(it).also(viewModel::initLocalVideo) },
            modifier = Modifier.align(Alignment.TopEnd).size(120.dp, 160.dp)
        )
    }
}

@Composable
internal fun AudioCallContent(state: CallViewModel.CallUiState) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(120.dp).background(MaterialTheme.colorScheme.primary, CircleShape), contentAlignment = Alignment.Center) {
            Text(state.remotePeerName.take(1).uppercase(), color = Color.White, style = MaterialTheme.typography.displayMedium)
        }
        Text(state.remotePeerName, color = Color.White, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(
            when (state.callStatus) {
                CallViewModel.CallStatus.OUTGOING_CALL -> "연결 중..."
                CallViewModel.CallStatus.INCOMING_CALL -> "수신 전화"
                CallViewModel.CallStatus.RINGING -> "호출 중..."
                CallViewModel.CallStatus.CONNECTED -> "통화 중"
                CallViewModel.CallStatus.RECONNECTING -> "재연결 중..."
                CallViewModel.CallStatus.ENDED -> state.error ?: "통화 종료"
                CallViewModel.CallStatus.IDLE -> ""
            },
            color = Color.White.copy(alpha = 0.8f)
        )
    }
}

@Composable
internal fun CallStatusBar(durationSeconds: Int, modifier: Modifier = Modifier) {
    Text("%02d:%02d".format(durationSeconds / 60, durationSeconds % 60), color = Color.White, modifier = modifier)
}

@Composable
internal fun CallControls(
    isAudioMuted: Boolean,
    isSpeakerOn: Boolean,
    isVideoEnabled: Boolean,
    isVideoCall: Boolean,
    onToggleMute: () -> Unit,
    onToggleSpeaker: () -> Unit,
    onToggleVideo: () -> Unit,
    onEndCall: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
        FilledIconButton(onClick = onToggleMute, modifier = Modifier.size(60.dp)) {
            Icon(if (isAudioMuted) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = "Mute")
        }
        FilledIconButton(onClick = onToggleSpeaker, modifier = Modifier.size(60.dp)) {
            Icon(if (isSpeakerOn) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff, contentDescription = "Speaker")
        }
        if (isVideoCall) {
            FilledIconButton(onClick = onToggleVideo, modifier = Modifier.size(60.dp)) {
                Icon(if (isVideoEnabled) Icons.Default.Videocam else Icons.Default.VideocamOff, contentDescription = "Video")
            }
        }
        FilledIconButton(
            onClick = onEndCall,
            modifier = Modifier.size(60.dp),
            colors = IconButtonDefaults.filledIconButtonColors(containerColor = Color.Red)
        ) { Icon(Icons.Default.CallEnd, contentDescription = "End call", tint = Color.White) }
    }
}
