// Stand-in for WebRTC's JavaAudioDeviceModule: accepted by the factory builder; no audio is recorded or played.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
    public static class Builder {
        private Builder() {}

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    private JavaAudioDeviceModule() {}

    public static Builder builder(Context context) {
        return new Builder();
    }
}
