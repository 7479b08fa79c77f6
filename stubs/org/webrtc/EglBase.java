// Stand-in for WebRTC's EglBase: a handle that renderers and codec factories share; no EGL context is made.
package org.webrtc;

public final class EglBase {
    /** The shared context handed to renderers and codec factories. */
    public static final class Context {
        private Context() {}
    }

    private final Context context = new Context();

    private EglBase() {}

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {}
}
