package unnamed;

/**
 * Holds a track, its format and an index. All three are fixed at construction.
 */
public final class ConversationItem {

    public final TrackInfo track;

    public final FormatInfo format;

    public final int index;

    public ConversationItem(TrackInfo track, FormatInfo format, int index) {
        this.track = track;
        this.format = format;
        this.index = index;
    }
}
