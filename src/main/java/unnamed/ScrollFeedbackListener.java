package unnamed;

/**
 * Hears a scroll's progress and when it meets its limit, to give feedback.
 */
public interface ScrollFeedbackListener {
    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);
}
