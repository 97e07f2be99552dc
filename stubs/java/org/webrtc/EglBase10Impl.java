// Stand-in for WebRTC's org.webrtc.EglBase10Impl (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. No EGL here: the context is a
// numbered token shared through a connection.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

/** An EGL 1.0 base: a context shared through its connection. */
public class EglBase10Impl implements EglBase {
    private static final AtomicLong NEXT_CONTEXT = new AtomicLong(1L << 32);

    /** A context and the thread it is current on. */
    public static class EglConnection {
        private static final ThreadLocal<EglConnection> CURRENT = new ThreadLocal<>();
        private final long nativeContext;

        EglConnection(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        /** Detaches the context from the calling thread, as the release hook does. */
        public static void a() {
            CURRENT.remove();
        }

        void makeCurrent() {
            CURRENT.set(this);
        }
    }

    private final EglConnection connection;
    private final Context context;
    private boolean surface;

    public EglBase10Impl(Context sharedContext) {
        long id = sharedContext != null ? sharedContext.getNativeEglContext() : NEXT_CONTEXT.getAndIncrement();
        connection = new EglConnection(id);
        context = () -> id;
    }

    @Override
    public Context getEglBaseContext() {
        return context;
    }

    public void createSurface(Object surface) {
        this.surface = true;
    }

    public void makeCurrent() {
        connection.makeCurrent();
    }

    @Override
    public boolean hasSurface() {
        return surface;
    }

    @Override
    public void release() {
        surface = false;
        if (EglConnection.CURRENT.get() == connection) {
            EglConnection.a();
        }
    }
}
