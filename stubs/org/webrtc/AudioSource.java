// Stand-in for WebRTC's AudioSource: named as a field type only; no local capture exists here.
package org.webrtc;

public final class AudioSource {
    private AudioSource() {}
}
