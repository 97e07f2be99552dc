package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.UUID;

/**
 * A conversation row of the search and suggestion lists: its contact and last descriptor.
 */
public class SuggestionEntry {
    public final UUID conversationId;
    public final BadgeAwareAvatar contact;
    public CacheEntry descriptor;
    public String label;

    public SuggestionEntry(UUID conversationId, BadgeAwareAvatar contact) {
        this.conversationId = conversationId;
        this.contact = contact;
    }

    /**
     * Takes the descriptor shown in the row, and its date as the label.
     */
    public void update(Context context, CacheEntry descriptor) {
        this.descriptor = descriptor;
        if (descriptor instanceof Descriptor) {
            long time = ((Descriptor) descriptor).createdTime;
            this.label = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        } else {
            this.label = null;
        }
    }

    /**
     * The text of the descriptor, empty when it has none.
     */
    public String getText(Context context) {
        String text = this.descriptor instanceof Descriptor ? ((Descriptor) this.descriptor).getDescription() : null;
        return text != null ? text : "";
    }

    /**
     * A descriptor that was never received from the peer is one this device sent.
     */
    public boolean isOutgoing() {
        return this.descriptor instanceof Descriptor && ((Descriptor) this.descriptor).receivedTime == 0;
    }
}
