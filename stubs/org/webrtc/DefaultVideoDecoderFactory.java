// Stand-in for WebRTC's DefaultVideoDecoderFactory: accepted by the factory builder; no codec runs here.
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}
}
