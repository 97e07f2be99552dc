// Stand-in for WebRTC's org.webrtc.NetworkChangeDetectorFactory (libwebrtc's Java API): no registry
// here serves the WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import android.content.Context;

/** Makes the network change detector. */
public interface NetworkChangeDetectorFactory {
    NetworkChangeDetector create(NetworkChangeDetector.Observer observer, Context context);
}
