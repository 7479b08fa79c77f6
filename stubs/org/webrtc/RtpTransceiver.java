// Stand-in for WebRTC's RtpTransceiver: one audio/video m-section with its direction and receiver.
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this.direction = direction;
        }
    }

    final MediaStreamTrack.MediaType mediaType;
    final RtpTransceiverDirection direction;
    final RtpReceiver receiver;
    /** Set when the transceiver is first put in an offer or matched to a remote m-section. */
    String mid;
    /** Set once onAddTrack has reported this transceiver's receiver. */
    boolean trackAdded;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction) {
        this.mediaType = mediaType;
        this.direction = direction;
        this.receiver = new RtpReceiver(mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                ? new VideoTrack() : new AudioTrack());
    }

    boolean receives() {
        return direction == RtpTransceiverDirection.SEND_RECV || direction == RtpTransceiverDirection.RECV_ONLY;
    }

    boolean sends() {
        return direction == RtpTransceiverDirection.SEND_RECV || direction == RtpTransceiverDirection.SEND_ONLY;
    }
}
