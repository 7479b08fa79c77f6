/*
 * Draws the call screen from one snapshot of CallViewModel's UI state. A connected video call
 * shows the video view, and every other case shows the audio layout. A duration bar appears at the
 * top once the call is connected. The call controls at the bottom pass taps directly to the view
 * model's toggle and end methods. The Box draws its children in order, so the overlays paint above
 * the media content.
 */
package com.lanrivan.spiderdesk.feature.call

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CallScreenContent(
    viewModel: CallViewModel,
    stateDelegate: State<CallViewModel.CallUiState>,
) {
    // Reading value during composition subscribes this composable to the state, so each state
    // change recomposes the whole screen.
    val state = stateDelegate.value

    Box(modifier = Modifier.fillMaxSize()) {
        // Video or audio display
        if (state.isVideoCall && state.callStatus == CallViewModel.CallStatus.CONNECTED) {
            VideoCallContent(viewModel = viewModel)
        } else {
            // Video calls also land here for any status other than CONNECTED.
            AudioCallContent(state = state)
        }

        // Top overlay: duration bar when connected
        if (state.callStatus == CallViewModel.CallStatus.CONNECTED) {
            CallStatusBar(
                durationSeconds = state.callDurationSeconds,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 60.dp),
            )
        }

        // Bottom overlay: call controls
        CallControls(
            isAudioMuted = state.isAudioMuted,
            isSpeakerOn = state.isSpeakerOn,
            isVideoEnabled = state.isVideoEnabled,
            isVideoCall = state.isVideoCall,
            onToggleMute = viewModel::toggleMute,
            onToggleSpeaker = viewModel::toggleSpeaker,
            onToggleVideo = viewModel::toggleVideo,
            onEndCall = viewModel::endCall,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 48.dp),
        )
    }
}
