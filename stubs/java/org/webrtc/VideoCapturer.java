// Stand-in for WebRTC's org.webrtc.VideoCapturer (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

import android.content.Context;

/** A source of captured frames. */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
