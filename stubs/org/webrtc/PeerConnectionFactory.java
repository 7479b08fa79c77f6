// Stand-in for WebRTC's PeerConnectionFactory: makes in-memory peer connections that share one signaling thread; no native engine.
package org.webrtc;

import android.content.Context;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        public static class Builder {
            private Builder() {}

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }

        private InitializationOptions() {}

        public static Builder builder(Context applicationContext) {
            return new Builder();
        }
    }

    public static class Builder {
        private Builder() {}

        public Builder setAudioDeviceModule(JavaAudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory encoderFactory) {
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory decoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException(
                        "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    private static volatile boolean initialized;

    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    private volatile Thread signalingThread;
    private final ExecutorService signalingExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "signaling_thread");
        t.setDaemon(true);
        signalingThread = t;
        return t;
    });
    private volatile boolean disposed;

    private PeerConnectionFactory() {}

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            PeerConnection.Observer observer) {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
        return new PeerConnection(this, rtcConfig, observer);
    }

    /** Tasks already queued still run; later ones are dropped. */
    public void dispose() {
        disposed = true;
        signalingExecutor.shutdown();
    }

    void post(Runnable task) {
        try {
            signalingExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            // The factory was disposed: its connections get no more callbacks.
        }
    }

    boolean onSignalingThread() {
        return Thread.currentThread() == signalingThread;
    }

    /** Runs the task on the signaling thread and waits for it, in the order of the tasks already queued. */
    void invoke(Runnable task) {
        if (onSignalingThread()) {
            task.run();
            return;
        }
        try {
            signalingExecutor.submit(task).get();
        } catch (RejectedExecutionException e) {
            // Disposed: nothing runs.
        } catch (java.util.concurrent.ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
