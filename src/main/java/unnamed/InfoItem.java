package unnamed;

import android.graphics.Bitmap;

/** One line of a message's details: who reacted, received or read it, or failed to, and when. */
public final class InfoItem {
    public final ReactionType type;
    public final String name;
    public final Bitmap avatar;
    public final long timestamp;
    public final Reaction reaction;

    public InfoItem(ReactionType type, String name, Bitmap avatar, long timestamp, Reaction reaction) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.timestamp = timestamp;
        this.reaction = reaction;
    }
}
