package unnamed;

import android.graphics.Color;

/**
 * The holder of a location item of the user; its map marker shows the avatar in a white ring.
 */
public class LocationViewHolder {
    public static final int MARKER_BORDER_COLOR = Color.WHITE;
    public final ConversationItemBase activity;

    public LocationViewHolder(ConversationItemBase activity) {
        this.activity = activity;
    }
}
