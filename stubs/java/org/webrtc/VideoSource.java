// Stand-in for WebRTC's org.webrtc.VideoSource (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. Captured frames go, through the
// optional processor, to the tracks made from the source.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** A video source fed by a capturer through its capturer observer. */
public class VideoSource {
    private final boolean isScreencast;
    private final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final Object processorLock = new Object();
    private VideoProcessor videoProcessor;
    private boolean running;
    private int adaptedWidth;
    private int adaptedHeight;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            running = success;
            synchronized (processorLock) {
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStarted(success);
                }
            }
        }

        @Override
        public void onCapturerStopped() {
            running = false;
            synchronized (processorLock) {
                if (videoProcessor != null) {
                    videoProcessor.onCapturerStopped();
                }
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            VideoProcessor.FrameAdaptationParameters parameters = adaptFrame(frame);
            synchronized (processorLock) {
                if (videoProcessor != null) {
                    videoProcessor.onFrameCaptured(frame, parameters);
                    return;
                }
            }
            VideoFrame adapted = q0.a(frame, parameters);
            if (adapted != null) {
                deliver(adapted);
                adapted.release();
            }
        }
    };

    public VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    /** The processor's sink: a processed frame goes to the tracks. */
    public static void c(VideoSource source, VideoFrame frame) {
        b(source, frame);
    }

    /** Hands a frame to every track of the source while the source runs. */
    public static void b(VideoSource source, VideoFrame frame) {
        if (source.running) {
            source.deliver(frame);
        }
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void setVideoProcessor(VideoProcessor newProcessor) {
        synchronized (processorLock) {
            if (videoProcessor != null) {
                videoProcessor.setSink(null);
                if (running) {
                    videoProcessor.onCapturerStopped();
                }
            }
            videoProcessor = newProcessor;
            if (newProcessor != null) {
                newProcessor.setSink(frame -> c(this, frame));
                if (running) {
                    newProcessor.onCapturerStarted(true);
                }
            }
        }
    }

    /** Frames are scaled down to fit the given size; 0 keeps the captured size. */
    public void adaptOutputFormat(int width, int height, int fps) {
        adaptedWidth = Math.max(width, height);
        adaptedHeight = Math.min(width, height);
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    private void deliver(VideoFrame frame) {
        for (VideoTrack track : tracks) {
            track.deliver(frame);
        }
    }

    private VideoProcessor.FrameAdaptationParameters adaptFrame(VideoFrame frame) {
        int width = frame.getBuffer().getWidth();
        int height = frame.getBuffer().getHeight();
        int scaleWidth = width;
        int scaleHeight = height;
        if (adaptedWidth > 0 && adaptedHeight > 0) {
            int maxSide = Math.max(width, height);
            int minSide = Math.min(width, height);
            float scale = Math.min(1f, Math.min(adaptedWidth / (float) maxSide, adaptedHeight / (float) minSide));
            scaleWidth = Math.max(2, Math.round(width * scale) & ~1);
            scaleHeight = Math.max(2, Math.round(height * scale) & ~1);
        }
        return new VideoProcessor.FrameAdaptationParameters(0, 0, width, height, scaleWidth, scaleHeight,
                frame.getTimestampNs(), !running);
    }

    public void dispose() {
        setVideoProcessor(null);
        tracks.clear();
    }
}
