// Stand-in for the helper class of WebRTC's EglBase (libwebrtc's Java API, under the short name the
// project's code calls): no registry here serves the WebRTC Android library.
package org.webrtc;

/** Creates an EglBase. */
public final class g_2 {
    /** A new base with its own context, as EglBase.create() gives. */
    public static EglBase b() {
        return new EglBase14Impl(null);
    }
}
