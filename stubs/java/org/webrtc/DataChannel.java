// Stand-in for WebRTC's org.webrtc.DataChannel (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. A channel of a peer connection
// paired with another one in this process hands what it sends to its twin there; there is no network.
package org.webrtc;

import java.nio.ByteBuffer;

/** A data channel: label, state, observer and sent buffers. */
public class DataChannel {

    /** Options of a new channel. */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    /** One message. */
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    /** Told of state changes and received messages. */
    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    /** The state of the channel. */
    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private final int id;
    private volatile State state = State.CONNECTING;
    private Observer observer;
    private DataChannel twin;
    private final java.util.concurrent.atomic.AtomicLong buffered = new java.util.concurrent.atomic.AtomicLong();

    DataChannel(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    /** Bytes sent and not yet handed to the twin channel. */
    public long bufferedAmount() {
        return buffered.get();
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
        deliverPending();
    }

    public void unregisterObserver() {
        this.observer = null;
    }

    /** Hands a copy of the buffer to the twin channel; false unless the channel is open. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer source = buffer.data.duplicate();
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source).flip();
        DataChannel peer = twin;
        if (peer != null) {
            int size = copy.remaining();
            buffered.addAndGet(size);
            PeerConnection.post(() -> {
                peer.receive(new Buffer(copy, buffer.binary));
                long previous = buffered.getAndAdd(-size);
                Observer current = observer;
                if (current != null) {
                    current.onBufferedAmountChange(previous);
                }
            });
        }
        return true;
    }

    public void close() {
        if (state == State.CLOSED) {
            return;
        }
        setState(State.CLOSED);
        DataChannel peer = twin;
        twin = null;
        if (peer != null) {
            peer.twin = null;
            PeerConnection.post(() -> peer.setState(State.CLOSED));
        }
    }

    public void dispose() {
        close();
        observer = null;
    }

    boolean isPaired() {
        return twin != null;
    }

    void pair(DataChannel other) {
        twin = other;
        other.twin = this;
    }

    void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Observer current = observer;
        if (current != null) {
            current.onStateChange();
        }
        deliverPending();
    }

    /** Buffers that reach the channel before it is open and observed wait for it, as a transport keeps them. */
    private final java.util.ArrayDeque<Buffer> pending = new java.util.ArrayDeque<>();

    private void receive(Buffer buffer) {
        synchronized (pending) {
            pending.add(buffer);
        }
        deliverPending();
    }

    private void deliverPending() {
        synchronized (pending) {
            Observer current = observer;
            while (current != null && state == State.OPEN && !pending.isEmpty()) {
                current.onMessage(pending.poll());
            }
        }
    }
}
