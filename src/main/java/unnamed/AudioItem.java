package unnamed;

/**
 * An audio recording of ours in a conversation: its descriptor, the message it replies to, and
 * whether playback may move its progress (not while the user drags the seek bar).
 */
public class AudioItem extends ConversationItem {

    public final AudioDescriptor audioInfo;
    public boolean updateProgress = true;

    public AudioItem(AudioDescriptor audioInfo, Descriptor replyTo) {

        super(ItemType.AUDIO, audioInfo, replyTo);
        this.audioInfo = audioInfo;
    }

    /**
     * The seconds of the recording left to play from the given position.
     */
    public final long getRemainingSeconds(long positionMs) {

        return Math.max(0L, audioInfo.duration - positionMs / 1000);
    }
}
