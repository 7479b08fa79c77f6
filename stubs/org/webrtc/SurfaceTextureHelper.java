// Stand-in for WebRTC's SurfaceTextureHelper: named as a field type only; no local capture exists here.
package org.webrtc;

public final class SurfaceTextureHelper {
    private SurfaceTextureHelper() {}
}
