package unnamed;

import android.view.View;

import org.evroren.twinme.ui.conversationActivity.ReplyView;

/**
 * Clicks on a reply: in the reply bar, the close button (0) and the overlay (1) close it; in a message row, the reply text
 * (0) or image (1) opens the item it answers.
 */
public final class ReplyClickListener implements View.OnClickListener {
    public final Object owner;
    public final byte mode;

    public ReplyClickListener(Object owner, byte mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner instanceof ReplyView) {
            ReplyView replyView = (ReplyView) this.owner;
            if (replyView.conversationActivity != null) {
                replyView.conversationActivity.closeReplyView();
            }
            return;
        }
        PhotoViewHolder holder = (PhotoViewHolder) this.owner;
        if (holder.item != null && holder.item.replyTo != null) {
            holder.listener.onItemClick((Descriptor) holder.item.replyTo);
        }
    }
}
