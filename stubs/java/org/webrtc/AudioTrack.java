// Stand-in for WebRTC's org.webrtc.AudioTrack (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM.
package org.webrtc;

/** An audio track: its enabled flag mutes it. */
public class AudioTrack extends MediaStreamTrack {

    public AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
