package unnamed;

/**
 * Told when the play or the stop button of the call's streaming audio bar is pressed.
 */
public interface StreamingAudioListener {

    void onStreamingPlayPause();

    void onStreamingStop();
}
