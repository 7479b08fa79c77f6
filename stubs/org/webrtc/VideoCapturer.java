// Stand-in for WebRTC's VideoCapturer: named as a field type only; no local capture exists here.
package org.webrtc;

public interface VideoCapturer {}
