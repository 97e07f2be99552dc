// Stand-in for WebRTC's org.webrtc.EglBase14Impl (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. No EGL here: the context is a
// numbered token, and a connection counts the threads it is current on.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

/** An EGL 1.4 base: a context shared through its connection. */
public class EglBase14Impl implements EglBase {
    private static final AtomicLong NEXT_CONTEXT = new AtomicLong(1);

    /** A context and the threads it is current on; released with the last reference. */
    public static class EglConnection {
        private static final ThreadLocal<EglConnection> CURRENT = new ThreadLocal<>();
        private final long nativeContext;
        private int refCount = 1;

        EglConnection(long nativeContext) {
            this.nativeContext = nativeContext;
        }

        /** Detaches the context from the calling thread, as the release hook does. */
        public static void b() {
            CURRENT.remove();
        }

        void makeCurrent() {
            CURRENT.set(this);
        }

        synchronized void retain() {
            refCount++;
        }

        synchronized boolean release() {
            if (CURRENT.get() == this) {
                b();
            }
            return --refCount == 0;
        }
    }

    private final EglConnection connection;
    private final Context context;
    private boolean surface;

    public EglBase14Impl(Context sharedContext) {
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
        if (!surface) {
            throw new RuntimeException("No EGLSurface - can't make current");
        }
        connection.makeCurrent();
    }

    @Override
    public boolean hasSurface() {
        return surface;
    }

    @Override
    public void release() {
        surface = false;
        connection.release();
    }
}
