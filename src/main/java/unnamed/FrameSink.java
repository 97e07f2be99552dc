package unnamed;

import java.util.UUID;

/**
 * Takes the local video of a call once its track is ready.
 */
public interface FrameSink {

    void attachVideo(UUID callId, VideoCallback callback);
}
