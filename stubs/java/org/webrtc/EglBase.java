// Stand-in for WebRTC's org.webrtc.EglBase (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. No EGL here: a base is a shared
// context token that renderers and helpers hold.
package org.webrtc;

/** An EGL context shared by renderers. */
public interface EglBase {

    /** The shareable part of a base. */
    interface Context {
        long getNativeEglContext();
    }

    Context getEglBaseContext();

    boolean hasSurface();

    void release();
}
