/*
 * Handles a long click on a peer message row by passing the row's item to the presenter's onAttach
 * and marking the row as long-pressed. The kind is stored, but every branch does the same thing.
 */
package unnamed;

import android.view.View;

public final class PeerMessageLongClickListener implements View.OnLongClickListener {
    public final byte kind;
    public final PeerMessageViewHolder item;
    public final ConversationItemBase presenter;

    public PeerMessageLongClickListener(PeerMessageViewHolder item, ConversationItemBase presenter, byte kind) {
        this.kind = kind;
        this.item = item;
        this.presenter = presenter;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
            this.presenter.onAttach(this.item.item);
            this.item.longPressed = true;
            // Returning true consumes the long click, so the view does not also deliver its normal
            // click.
            return true;
            case 1:
            this.presenter.onAttach(this.item.item);
            this.item.longPressed = true;
            return true;
            default:
            this.presenter.onAttach(this.item.item);
            this.item.longPressed = true;
            return true;
        }
    }
}
