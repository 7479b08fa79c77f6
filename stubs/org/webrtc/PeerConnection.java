// Stand-in for WebRTC's PeerConnection: SDP offer/answer, ICE and data-channel states kept in memory, callbacks on the factory's signaling thread; no network, no media.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, CLOSED }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum BundlePolicy { BALANCED, MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum TcpCandidatePolicy { ENABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public static class IceServer {
        final String url;
        final String username;
        final String password;

        private IceServer(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            private Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /** One m-section read from an SDP text. */
    private static final class Section {
        final String kind;
        String mid;
        String direction = "sendrecv";
        String streamId;
        final List<String> candidates = new ArrayList<>();

        Section(String kind) {
            this.kind = kind;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String APPLICATION = "application";

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final String fingerprint = randomFingerprint();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private int sessionVersion = 1;

    private final List<RtpTransceiver> transceivers = new CopyOnWriteArrayList<>();
    private final List<DataChannel> dataChannels = new CopyOnWriteArrayList<>();
    // The fields below are touched on the signaling thread only.
    private final List<String> mids = new ArrayList<>();
    private String applicationMid;
    private List<Section> remoteSections = Collections.emptyList();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        if (closed) {
            throw new IllegalStateException("PeerConnection is closed.");
        }
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, init.direction);
        transceivers.add(transceiver);
        return transceiver;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        if (closed) {
            return new DataChannel(this, DataChannel.State.CLOSED);
        }
        DataChannel channel = new DataChannel(this, DataChannel.State.CONNECTING);
        dataChannels.add(channel);
        // A channel made after the transport is up opens at once when data was negotiated.
        post(this::updateTransport);
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer failed because the session was shut down");
                return;
            }
            if (signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is in a wrong state.");
                return;
            }
            // Unified Plan turns OfferToReceiveX into a receive-only transceiver when none of that kind exists.
            if ("true".equals(constraint(constraints, "OfferToReceiveVideo"))
                    && !hasTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)) {
                transceivers.add(new RtpTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                        RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
            }
            if ("true".equals(constraint(constraints, "OfferToReceiveAudio"))
                    && !hasTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO)) {
                transceivers.add(new RtpTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                        RtpTransceiver.RtpTransceiverDirection.RECV_ONLY));
            }
            for (RtpTransceiver t : transceivers) {
                if (t.mid == null) {
                    t.mid = nextMid();
                    mids.add(t.mid);
                }
            }
            if (!dataChannels.isEmpty() && applicationMid == null) {
                applicationMid = nextMid();
                mids.add(applicationMid);
            }
            StringBuilder sdp = sessionHeader();
            for (String mid : mids) {
                RtpTransceiver t = transceiverFor(mid);
                if (t != null) {
                    appendMedia(sdp, t.mediaType, mid, direction(t.sends(), t.receives()), "actpass");
                } else if (mid.equals(applicationMid)) {
                    appendApplication(sdp, mid, "actpass");
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateAnswer failed because the session was shut down");
                return;
            }
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                return;
            }
            StringBuilder sdp = sessionHeader();
            for (Section remote : remoteSections) {
                RtpTransceiver t = transceiverFor(remote.mid);
                if (t != null) {
                    boolean send = t.sends() && receives(remote.direction);
                    boolean receive = t.receives() && sends(remote.direction);
                    appendMedia(sdp, t.mediaType, remote.mid, direction(send, receive), "active");
                } else if (APPLICATION.equals(remote.kind)) {
                    appendApplication(sdp, remote.mid, "active");
                } else {
                    // A kind this side does not know is rejected with port 0.
                    sdp.append("m=").append(remote.kind).append(" 0 UDP/TLS/RTP/SAVPF 0\r\n")
                            .append("a=mid:").append(remote.mid).append("\r\n")
                            .append("a=inactive\r\n");
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("Failed to set local description: the session was shut down");
                return;
            }
            List<Section> sections;
            try {
                sections = parse(sdp);
            } catch (IllegalArgumentException e) {
                sdpObserver.onSetFailure("Failed to set local description: " + e.getMessage());
                return;
            }
            SignalingState next;
            if (sdp.type == SessionDescription.Type.OFFER
                    && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_LOCAL_OFFER)) {
                next = SignalingState.HAVE_LOCAL_OFFER;
            } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
                next = SignalingState.STABLE;
            } else {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.name().toLowerCase()
                        + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            localDescription = sdp;
            setSignalingState(next);
            sdpObserver.onSetSuccess();
            gather(sections);
            updateTransport();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            if (closed) {
                sdpObserver.onSetFailure("Failed to set remote description: the session was shut down");
                return;
            }
            List<Section> sections;
            try {
                sections = parse(sdp);
            } catch (IllegalArgumentException e) {
                sdpObserver.onSetFailure("Failed to set remote description: " + e.getMessage());
                return;
            }
            SignalingState next;
            if (sdp.type == SessionDescription.Type.OFFER
                    && (signalingState == SignalingState.STABLE || signalingState == SignalingState.HAVE_REMOTE_OFFER)) {
                next = SignalingState.HAVE_REMOTE_OFFER;
                matchRemoteOffer(sections);
            } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
                List<Section> offered = parse(localDescription);
                boolean matches = offered.size() == sections.size();
                for (int i = 0; matches && i < sections.size(); i++) {
                    matches = offered.get(i).kind.equals(sections.get(i).kind);
                }
                if (!matches) {
                    sdpObserver.onSetFailure("Failed to set remote answer sdp: "
                            + "The order of m-lines in answer doesn't match order in offer.");
                    return;
                }
                next = SignalingState.STABLE;
            } else {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.name().toLowerCase()
                        + " sdp: Called in wrong state: " + signalingState);
                return;
            }
            remoteDescription = sdp;
            remoteSections = sections;
            for (int i = 0; i < sections.size(); i++) {
                for (String line : sections.get(i).candidates) {
                    remoteCandidates.add(new IceCandidate(sections.get(i).mid, i, line));
                }
            }
            setSignalingState(next);
            addRemoteTracks();
            sdpObserver.onSetSuccess();
            updateTransport();
        });
    }

    /** Refused (false) without a remote description or once closed, as the real call is. */
    public boolean addIceCandidate(IceCandidate candidate) {
        boolean[] added = new boolean[1];
        factory.invoke(() -> {
            if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) {
                return;
            }
            remoteCandidates.add(candidate);
            added[0] = true;
            updateTransport();
        });
        return added[0];
    }

    /** Closes the connection if still open; a stand-in has no native object to free. */
    public void dispose() {
        close();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
        post(() -> {
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onStandardizedIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
            for (DataChannel channel : dataChannels) {
                if (channel.state() != DataChannel.State.CLOSED) {
                    channel.setState(DataChannel.State.CLOSED);
                }
            }
        });
    }

    void post(Runnable task) {
        factory.post(task);
    }

    // ---- signaling-thread helpers ----

    private void setSignalingState(SignalingState next) {
        if (signalingState != next) {
            signalingState = next;
            observer.onSignalingChange(next);
        }
    }

    private void setIceConnectionState(IceConnectionState next, PeerConnectionState connection) {
        iceConnectionState = next;
        observer.onIceConnectionChange(next);
        observer.onStandardizedIceConnectionChange(next);
        observer.onConnectionChange(connection);
    }

    /**
     * With both descriptions applied the transport starts checking, and connects once a remote candidate is
     * known; then data channels open if both sides negotiated data, or close if the remote side did not.
     */
    private void updateTransport() {
        if (closed || signalingState != SignalingState.STABLE || localDescription == null || remoteDescription == null) {
            return;
        }
        if (iceConnectionState == IceConnectionState.NEW) {
            setIceConnectionState(IceConnectionState.CHECKING, PeerConnectionState.CONNECTING);
        }
        if (iceConnectionState == IceConnectionState.CHECKING && !remoteCandidates.isEmpty()) {
            setIceConnectionState(IceConnectionState.CONNECTED, PeerConnectionState.CONNECTED);
        }
        if (iceConnectionState != IceConnectionState.CONNECTED) {
            return;
        }
        boolean remoteData = false;
        for (Section s : remoteSections) {
            remoteData |= APPLICATION.equals(s.kind);
        }
        boolean data = remoteData && applicationMid != null;
        for (DataChannel channel : dataChannels) {
            if (channel.state() == DataChannel.State.CONNECTING) {
                channel.setState(data ? DataChannel.State.OPEN : DataChannel.State.CLOSED);
            }
        }
    }

    /** Local candidates: one host candidate for the bundled transport, its address hidden behind an mDNS name. */
    private void gather(List<Section> sections) {
        if (iceGatheringState != IceGatheringState.NEW || sections.isEmpty()) {
            return;
        }
        iceGatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(iceGatheringState);
        String candidate = "candidate:" + (RANDOM.nextInt() & Integer.MAX_VALUE) + " 1 udp 2122260223 "
                + UUID.randomUUID() + ".local " + (49152 + RANDOM.nextInt(16384))
                + " typ host generation 0 ufrag " + iceUfrag + " network-id 1";
        observer.onIceCandidate(new IceCandidate(sections.get(0).mid, 0, candidate));
        // Continual gathering keeps watching for network changes, so it never reports COMPLETE.
        if (config.continualGatheringPolicy == ContinualGatheringPolicy.GATHER_ONCE) {
            iceGatheringState = IceGatheringState.COMPLETE;
            observer.onIceGatheringChange(iceGatheringState);
        }
    }

    /** Each remote audio/video m-section gets a transceiver (an unused local one of its kind, or a new one). */
    private void matchRemoteOffer(List<Section> sections) {
        for (Section s : sections) {
            if (!mids.contains(s.mid)) {
                mids.add(s.mid);
            }
            MediaStreamTrack.MediaType type = mediaType(s.kind);
            if (type == null) {
                if (APPLICATION.equals(s.kind)) {
                    applicationMid = s.mid;
                }
                continue;
            }
            if (transceiverFor(s.mid) != null) {
                continue;
            }
            RtpTransceiver free = null;
            for (RtpTransceiver t : transceivers) {
                if (t.mid == null && t.mediaType == type) {
                    free = t;
                    break;
                }
            }
            if (free == null) {
                free = new RtpTransceiver(type, RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                transceivers.add(free);
            }
            free.mid = s.mid;
        }
    }

    /** onAddTrack for each m-section the remote side sends on and this side receives; onAddStream for new streams. */
    private void addRemoteTracks() {
        List<MediaStream> newStreams = new ArrayList<>();
        for (Section s : remoteSections) {
            RtpTransceiver t = transceiverFor(s.mid);
            if (t == null || t.trackAdded || !sends(s.direction) || !t.receives()) {
                continue;
            }
            t.trackAdded = true;
            MediaStream[] streams = new MediaStream[0];
            if (s.streamId != null && !s.streamId.equals("-")) {
                MediaStream stream = remoteStreams.get(s.streamId);
                if (stream == null) {
                    stream = new MediaStream();
                    remoteStreams.put(s.streamId, stream);
                    newStreams.add(stream);
                }
                if (t.receiver.track() instanceof VideoTrack) {
                    stream.videoTracks.add((VideoTrack) t.receiver.track());
                }
                streams = new MediaStream[] {stream};
            }
            observer.onAddTrack(t.receiver, streams);
        }
        for (MediaStream stream : newStreams) {
            observer.onAddStream(stream);
        }
    }

    private boolean hasTransceiver(MediaStreamTrack.MediaType type) {
        for (RtpTransceiver t : transceivers) {
            if (t.mediaType == type) {
                return true;
            }
        }
        return false;
    }

    private RtpTransceiver transceiverFor(String mid) {
        for (RtpTransceiver t : transceivers) {
            if (mid != null && mid.equals(t.mid)) {
                return t;
            }
        }
        return null;
    }

    private String nextMid() {
        int n = mids.size();
        while (mids.contains(String.valueOf(n))) {
            n++;
        }
        return String.valueOf(n);
    }

    // ---- SDP text ----

    private StringBuilder sessionHeader() {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
                .append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 localhost\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        List<String> bundle = new ArrayList<>();
        for (String mid : mids) {
            if (transceiverFor(mid) != null || mid.equals(applicationMid)) {
                bundle.add(mid);
            }
        }
        if (!bundle.isEmpty()) {
            sdp.append("a=group:BUNDLE ").append(String.join(" ", bundle)).append("\r\n");
        }
        return sdp.append("a=msid-semantic: WMS\r\n");
    }

    private void appendTransport(StringBuilder sdp, String mid, String setup) {
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                .append("a=ice-pwd:").append(icePwd).append("\r\n")
                .append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n")
                .append("a=setup:").append(setup).append("\r\n")
                .append("a=mid:").append(mid).append("\r\n");
    }

    private void appendMedia(StringBuilder sdp, MediaStreamTrack.MediaType type, String mid, String direction,
            String setup) {
        boolean video = type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
        sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96 102\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
        appendTransport(sdp, mid, setup);
        sdp.append("a=").append(direction).append("\r\n").append("a=rtcp-mux\r\n");
        if (video) {
            sdp.append("a=rtpmap:96 VP8/90000\r\n")
                    .append("a=rtpmap:102 H264/90000\r\n")
                    .append("a=fmtp:102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f\r\n");
        } else {
            sdp.append("a=rtpmap:111 opus/48000/2\r\n");
        }
    }

    private void appendApplication(StringBuilder sdp, String mid, String setup) {
        sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
        appendTransport(sdp, mid, setup);
        sdp.append("a=sctp-port:5000\r\n");
    }

    private static List<Section> parse(SessionDescription description) {
        if (description == null || description.type == null || description.description == null
                || !description.description.startsWith("v=0")) {
            throw new IllegalArgumentException("SessionDescription is NULL or not SDP.");
        }
        List<Section> sections = new ArrayList<>();
        Section current = null;
        for (String line : description.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                int space = line.indexOf(' ');
                if (space < 3) {
                    throw new IllegalArgumentException("Invalid SDP line: " + line);
                }
                current = new Section(line.substring(2, space));
                sections.add(current);
            } else if (current == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                current.mid = line.substring(6).trim();
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                    || line.equals("a=inactive")) {
                current.direction = line.substring(2);
            } else if (line.startsWith("a=msid:")) {
                current.streamId = line.substring(7).trim().split(" ")[0];
            } else if (line.startsWith("a=candidate:")) {
                current.candidates.add(line.substring(2));
            }
        }
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).mid == null) {
                sections.get(i).mid = String.valueOf(i);
            }
        }
        return sections;
    }

    private static String constraint(MediaConstraints constraints, String key) {
        if (constraints == null) {
            return null;
        }
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (key.equals(pair.getKey())) {
                return pair.getValue();
            }
        }
        return null;
    }

    private static MediaStreamTrack.MediaType mediaType(String kind) {
        if ("video".equals(kind)) {
            return MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO;
        }
        if ("audio".equals(kind)) {
            return MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        }
        return null;
    }

    private static boolean sends(String direction) {
        return direction.equals("sendrecv") || direction.equals("sendonly");
    }

    private static boolean receives(String direction) {
        return direction.equals("sendrecv") || direction.equals("recvonly");
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static String randomToken(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    private static String randomFingerprint() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            if (hex.length() > 0) {
                hex.append(':');
            }
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
