package unnamed;

/**
 * The audio message that a player plays: its descriptor, and whether playback moves its progress
 * (not while a finger drags the track).
 */
public class PlaybackItem {
    public final AudioDescriptor audioInfo;
    public boolean progressEnabled = true;

    public PlaybackItem(AudioDescriptor audioInfo) {
        this.audioInfo = audioInfo;
    }
}
