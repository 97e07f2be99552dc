/*
 * Click listener that hands the item bound to its MessageViewHolder to ConversationItemBase.onBind
 * each time the view is tapped.
 */
package unnamed;

import android.view.View;

public final class ClickAction implements View.OnClickListener {
    public final byte action;
    public final MessageViewHolder holder;
    public final ConversationItemBase listener;

    public ClickAction(MessageViewHolder holder, ConversationItemBase listener, byte type) {
        this.action = type;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        byte type = this.action;
        ConversationItemBase self = this.listener;
        PhotoViewHolder vh = this.holder;
        // Both branches make the same call, so the action byte given to the constructor does not
        // change what a click does.
        switch (type) {
            case 0:
                self.onBind(vh.item);
                return;
            default:
                self.onBind(vh.item);
                return;
        }
    }
}
