// Stand-in for WebRTC's org.webrtc.MediaStreamTrack (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** An audio or video track: id, kind, enabled flag and state. */
public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    /** Whether the track still delivers media. */
    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private State state = State.LIVE;

    protected MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        checkNotDisposed();
        return id;
    }

    public String kind() {
        checkNotDisposed();
        return kind;
    }

    public boolean enabled() {
        checkNotDisposed();
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        checkNotDisposed();
        enabled = enable;
        return true;
    }

    public State state() {
        checkNotDisposed();
        return state;
    }

    public void dispose() {
        checkNotDisposed();
        state = State.ENDED;
        disposed = true;
    }

    private boolean disposed;

    protected void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
    }
}
