// Stand-in for WebRTC's MediaStreamTrack: the base of remote audio and video tracks; no media flows.
package org.webrtc;

public class MediaStreamTrack {
    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    MediaStreamTrack() {}
}
