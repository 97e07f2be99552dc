package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a poll from a peer in the conversation, its question; a click opens it.
 */
public class PeerPollItemViewHolder extends PhotoViewHolder {
    /** The conversation screen the row is shown in. */
    public final ConversationItemBase baseItemActivity;

    public PeerPollItemViewHolder(ConversationItemBase baseItemActivity, View view) {
        super(baseItemActivity, view);
        this.baseItemActivity = baseItemActivity;
        view.setOnClickListener(new ClickDispatcher3(this, (byte) 16));
    }

    @Override
    public void bind(ConversationItem item) {
        super.bind(item);
        ((TextView) this.itemView).setText(((PeerPollItem) item).poll.title);
    }
}
