// Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioUtils (libwebrtc's Java API): no registry
// here serves the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc.voiceengine;

/** Helpers of WebRTC's audio code. */
public final class WebRtcAudioUtils {
    private WebRtcAudioUtils() {
    }

    /** The name and id of the calling thread, for logs. */
    public static String getThreadInfo() {
        Thread current = Thread.currentThread();
        return "@[name=" + current.getName() + ", id=" + current.getId() + "]";
    }
}
