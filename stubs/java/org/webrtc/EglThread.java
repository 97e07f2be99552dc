// Stand-in for WebRTC's org.webrtc.EglThread (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. A render thread shared by
// renderers, counted by reference.
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

/** A thread that renderers share; it stops when its monitor allows the last release. */
public class EglThread {

    /** Decides whether a thread whose last user left may stop. */
    public interface ReleaseMonitor {
        boolean onRelease(EglThread eglThread);
    }

    private final ReleaseMonitor releaseMonitor;
    private final HandlerThread thread;
    private final Handler handler;
    private int refCount = 1;

    private EglThread(ReleaseMonitor releaseMonitor, HandlerThread thread) {
        this.releaseMonitor = releaseMonitor != null ? releaseMonitor : EglThread::b;
        this.thread = thread;
        this.handler = new Handler(thread.getLooper());
    }

    public static EglThread create(ReleaseMonitor releaseMonitor, String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new EglThread(releaseMonitor, thread);
    }

    /** The default monitor: the thread may stop once no renderer holds it. */
    public static boolean b(EglThread eglThread) {
        synchronized (eglThread) {
            return eglThread.refCount == 0;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public synchronized void acquire() {
        refCount++;
    }

    public void release() {
        synchronized (this) {
            if (refCount > 0) {
                refCount--;
            }
        }
        if (releaseMonitor.onRelease(this)) {
            thread.quitSafely();
        }
    }
}
