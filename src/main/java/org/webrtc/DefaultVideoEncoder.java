/*
 * Default VideoEncoder answers for subclasses: it reports a hardware encoder, an empty array of
 * resolution-bitrate limits and a native encoder handle of 0L.
 */
package org.webrtc;

public abstract class DefaultVideoEncoder implements VideoEncoder {
    @Override
    public boolean isHardwareEncoder() {
        return true;
    }

    @Override
    public VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits() {
        return new VideoEncoder.ResolutionBitrateLimits[0];
    }

    @Override
    public long createNativeVideoEncoder() {
        return 0L;
    }
}
