package org.evroren.evroren;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledFuture;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * Handles on the WebRTC resources that the call service holds while it runs, and on the jobs it
 * schedules; each is given back once.
 */
public final class WebrtcUtils {

    private WebrtcUtils() {
    }

    /**
     * One use of the peer connection service's factory.
     */
    public static final class PeerFactoryHandle {
        private final PeerConnectionService service;
        @Nullable
        private PeerConnectionFactory factory;

        public PeerFactoryHandle(@NonNull PeerConnectionService service) {
            this.service = service;
            this.factory = service.acquireFactory();
        }

        @Nullable
        public PeerConnectionFactory getFactory() {
            return factory;
        }

        public synchronized void release() {
            if (factory != null) {
                factory = null;
                service.releaseFactory();
            }
        }
    }

    /**
     * The camera's source of the peer connection service.
     */
    public static final class VideoSourceHandle {
        private final PeerConnectionService service;
        @Nullable
        private VideoSource source;

        public VideoSourceHandle(@NonNull PeerConnectionService service) {
            this.service = service;
            this.source = service.getVideoSource();
        }

        @Nullable
        public VideoSource getSource() {
            return source;
        }

        public synchronized void release() {
            if (source != null) {
                service.releaseVideoSource(source);
                source = null;
            }
        }
    }

    /**
     * A job waiting to run; cancel drops it if it has not run yet.
     */
    public static final class PendingJob {
        private final ScheduledFuture<?> future;

        public PendingJob(@NonNull ScheduledFuture<?> future) {
            this.future = future;
        }

        public void cancel() {
            future.cancel(false);
        }
    }
}
