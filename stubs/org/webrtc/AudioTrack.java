// Stand-in for WebRTC's AudioTrack: a remote audio track; no sound flows.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack() {}
}
