// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM. Makes the plain Java
// connections, sources and tracks of this folder.
package org.webrtc;

import android.content.Context;

/** Makes peer connections, video sources and tracks, once initialized. */
public class PeerConnectionFactory {

    /** Process-wide options of initialize. */
    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        /** Builds the options. */
        public static class Builder {
            private final Context applicationContext;
            private boolean enableInternalTracer;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableInternalTracer);
            }
        }
    }

    /** Builds a factory. */
    public static class Builder {
        Builder() {
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initializationOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    private static volatile InitializationOptions initializationOptions;
    private boolean disposed;

    private PeerConnectionFactory() {
    }

    public static void initialize(InitializationOptions options) {
        if (options.applicationContext == null) {
            throw new IllegalArgumentException("applicationContext is null");
        }
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkNotDisposed();
        return new PeerConnection(rtcConfig, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkNotDisposed();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkNotDisposed();
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkNotDisposed();
        // The constraints argument is ignored here, while the library hands it to native code to
        // configure the audio source.
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkNotDisposed();
        // The source argument is ignored, so the returned track is not tied to the source, unlike
        // the library, whose audio track is created from that source.
        return new AudioTrack(id);
    }

    public void dispose() {
        // Only a flag is set, so later create calls throw; the library also frees the native
        // factory here.
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }
}
