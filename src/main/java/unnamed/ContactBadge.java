package unnamed;

import android.content.Context;

/**
 * The label of a contact row: 1 for a relation still waiting to pair, 2 for one not subscribed.
 */
public final class ContactBadge {
    public final int kind;
    public final String text;
    public final int color;
    public final int backgroundColor;

    public ContactBadge(Context context, int kind) {
        this.kind = kind;
        if (kind == 2) {
            this.text = context.getString(mobi.skred.app.R.string.navigation_view_subscribe);
            this.color = Theme.AUDIO_CALL_COLOR;
        } else {
            this.text = context.getString(mobi.skred.app.R.string.show_contact_view_pending_message);
            this.color = Theme.VIDEO_CALL_COLOR;
        }
        this.backgroundColor = Theme.backgroundColor;
    }
}
