// Stand-in for WebRTC's org.webrtc.VideoEncoder (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. Only what the project uses.
package org.webrtc;

/** A video encoder as WebRTC sees it: hardware or not, bitrate limits per resolution. */
public interface VideoEncoder {

    /** Bitrate limits for one frame size. */
    class ResolutionBitrateLimits {
        public final int frameSizePixels;
        public final int minStartBitrateBps;
        public final int minBitrateBps;
        public final int maxBitrateBps;

        public ResolutionBitrateLimits(int frameSizePixels, int minStartBitrateBps, int minBitrateBps, int maxBitrateBps) {
            this.frameSizePixels = frameSizePixels;
            this.minStartBitrateBps = minStartBitrateBps;
            this.minBitrateBps = minBitrateBps;
            this.maxBitrateBps = maxBitrateBps;
        }
    }

    boolean isHardwareEncoder();

    ResolutionBitrateLimits[] getResolutionBitrateLimits();

    long createNativeVideoEncoder();
}
