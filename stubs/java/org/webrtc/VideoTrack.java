// Stand-in for WebRTC's org.webrtc.VideoTrack (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. Frames of its source reach its sinks.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** A video track: hands the frames of its source to the sinks added to it. */
public class VideoTrack extends MediaStreamTrack {
    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();

    public VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        checkNotDisposed();
        sinks.addIfAbsent(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /** Delivers one frame to each sink while the track is enabled. */
    void deliver(VideoFrame frame) {
        if (!enabled()) {
            return;
        }
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }
}
