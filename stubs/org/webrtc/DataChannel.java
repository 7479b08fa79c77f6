// Stand-in for WebRTC's DataChannel: opens when its peer connection is connected and the remote side negotiated data; sent messages are logged (tag DataChannel) and go nowhere.
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public boolean negotiated = false;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final PeerConnection owner;
    private volatile Observer observer;
    private volatile State state;

    DataChannel(PeerConnection owner, State state) {
        this.owner = owner;
        this.state = state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public State state() {
        return state;
    }

    /** Accepted only while OPEN, as the real channel does; there is no remote peer to receive it, so a text message is logged. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        if (!buffer.binary) {
            ByteBuffer data = buffer.data.duplicate();
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            android.util.Log.d("DataChannel", "sent " + new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
        }
        return true;
    }

    public void close() {
        owner.post(() -> {
            if (state == State.CLOSING || state == State.CLOSED) {
                return;
            }
            setState(State.CLOSING);
            setState(State.CLOSED);
        });
    }

    /** Called on the signaling thread. */
    void setState(State newState) {
        state = newState;
        Observer o = observer;
        if (o != null) {
            o.onStateChange();
        }
    }
}
