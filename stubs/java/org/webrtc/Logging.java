// Stand-in for WebRTC's org.webrtc.Logging (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. Logs through android.util.Log.
package org.webrtc;

import android.util.Log;

/** WebRTC's log calls. */
public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
