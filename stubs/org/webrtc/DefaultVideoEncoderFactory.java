// Stand-in for WebRTC's DefaultVideoEncoderFactory: accepted by the factory builder; no codec runs here.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {}
}
