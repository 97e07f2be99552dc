package unnamed;

/**
 * Hears of the playback of the audio monitor's player.
 */
public interface PlaybackCallback {
}
