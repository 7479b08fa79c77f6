// Stand-in for WebRTC's VideoSource: named as a field type only; no local capture exists here.
package org.webrtc;

public final class VideoSource {
    private VideoSource() {}
}
