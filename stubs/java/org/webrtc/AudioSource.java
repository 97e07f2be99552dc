// Stand-in for WebRTC's org.webrtc.AudioSource (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. The microphone's source of audio tracks.
package org.webrtc;

/** The source that local audio tracks carry. */
public class AudioSource {
    private boolean disposed;

    public void dispose() {
        if (disposed) {
            throw new IllegalStateException("AudioSource has been disposed.");
        }
        disposed = true;
    }
}
