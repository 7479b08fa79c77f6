package com.lanrivan.spiderdesk.rtc

import com.lanrivan.spiderdesk.AppRunner
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.lanrivan.spiderdesk.feature.devices.VideoFrameRendererEvents
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoTrack

@RunWith(AppRunner::class)
class WebRtcManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun offerAndAnswerConnectTheCallAndOpenItsDataChannel() {
        val manager = WebRtcManager(context, EglBase.create()).apply { initFactory() }
        val ice = LinkedBlockingQueue<PeerConnection.IceConnectionState>()
        val tracks = LinkedBlockingQueue<Any>()
        val pc = manager.createPeerConnection(object : PeerConnection.Observer {
            override fun onSignalingChange(state: PeerConnection.SignalingState) {}
            override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) { ice.add(state) }
            override fun onIceConnectionReceivingChange(receiving: Boolean) {}
            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
            override fun onIceCandidate(candidate: IceCandidate) {}
            override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
            override fun onAddStream(stream: MediaStream) {}
            override fun onRemoveStream(stream: MediaStream) {}
            override fun onDataChannel(dc: DataChannel) {}
            override fun onRenegotiationNeeded() {}
            override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) { tracks.add(receiver.track()) }
        })
        manager.createDataChannel()
        val channel = pc.createDataChannel("probe", DataChannel.Init())
        val channelStates = LinkedBlockingQueue<DataChannel.State>()
        channel.registerObserver(object : DataChannel.Observer {
            override fun onBufferedAmountChange(previousAmount: Long) {}
            override fun onStateChange() { channelStates.add(channel.state()) }
            override fun onMessage(buffer: DataChannel.Buffer) {}
        })

        val offer = sdp { pc.createOffer(it, MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }) }!!
        assertTrue(offer.description.contains("m=application"))
        // the app's codec preference puts H264 (102) before VP8 (96) in the offer made here
        assertTrue(manager.preferCodecInSdp(offer.description).contains("m=video 9 UDP/TLS/RTP/SAVPF 102 96"))
        sdp { pc.setLocalDescription(it, offer) }
        assertEquals(PeerConnection.SignalingState.HAVE_LOCAL_OFFER, pc.signalingState())

        sdp { pc.setRemoteDescription(it, SessionDescription(SessionDescription.Type.ANSWER, answerFor(offer.description))) }
        assertEquals(PeerConnection.SignalingState.STABLE, pc.signalingState())
        assertTrue(tracks.poll(5, TimeUnit.SECONDS) is VideoTrack)
        assertFalse(channel.send(DataChannel.Buffer(ByteBuffer.wrap("early".toByteArray()), false)))

        assertTrue(pc.addIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2122260223 peer.local 50000 typ host")))
        assertEquals(PeerConnection.IceConnectionState.CHECKING, ice.poll(5, TimeUnit.SECONDS))
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, ice.poll(5, TimeUnit.SECONDS))
        assertEquals(DataChannel.State.OPEN, channelStates.poll(5, TimeUnit.SECONDS))
        assertTrue(channel.send(DataChannel.Buffer(ByteBuffer.wrap("hello".toByteArray()), false)))

        manager.dispose()
        assertEquals(PeerConnection.IceConnectionState.CLOSED, pc.iceConnectionState())
    }

    @Test
    fun rendererReportsFrameSizeToTheLiveViewState() {
        val width = mutableStateOf(0)
        val height = mutableStateOf(0)
        val renderer = SurfaceViewRenderer(context)
        renderer.init(EglBase.create().eglBaseContext, VideoFrameRendererEvents(width, height))
        renderer.onFrame(VideoFrame(object : VideoFrame.Buffer {
            override fun getWidth() = 1280
            override fun getHeight() = 720
            override fun toI420(): VideoFrame.I420Buffer? = null
            override fun release() {}
        }, 0))
        assertEquals(1280, width.value)
        assertEquals(720, height.value)
    }

    private fun sdp(call: (SdpObserver) -> Unit): SessionDescription? {
        val result = LinkedBlockingQueue<Any>()
        call(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) { result.add(sdp) }
            override fun onSetSuccess() { result.add(Unit) }
            override fun onCreateFailure(error: String) { result.add(AssertionError(error)) }
            override fun onSetFailure(error: String) { result.add(AssertionError(error)) }
        })
        val outcome = result.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no SDP callback")
        if (outcome is Throwable) throw outcome
        return outcome as? SessionDescription
    }
}

/** A remote side that sends video on every audio/video section and accepts data. */
internal fun answerFor(offer: String): String {
    val answer = StringBuilder("v=0\r\no=- 1 1 IN IP4 localhost\r\ns=-\r\nt=0 0\r\n")
    var kind = ""
    for (line in offer.split("\r\n")) {
        if (line.startsWith("m=")) {
            kind = line.substring(2).substringBefore(' ')
            answer.append(line).append("\r\n")
        } else if (line.startsWith("a=mid:")) {
            answer.append(line).append("\r\n")
            if (kind != "application") answer.append("a=sendonly\r\na=msid:screen screen-$kind\r\n")
        }
    }
    return answer.toString()
}
