/*
 * Handles a long click by passing the owner holder's item to host.onAttach. All three kind
 * branches make the same call, so kind does not change the result.
 */
package unnamed;

import android.view.View;

public final class MenuLongClickListener implements View.OnLongClickListener {
    public final PhotoItemHolder owner;
    public final ConversationItemBase host;
    public final byte kind;

    public MenuLongClickListener(PhotoItemHolder photoItemHolder, ConversationItemBase conversationItemBase, byte kind) {
        this.kind = kind;
        this.owner = photoItemHolder;
        this.host = conversationItemBase;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                this.host.onAttach(this.owner.item);
                // Returning true marks the long click as handled.
                return true;
            case 1:
                this.host.onAttach(this.owner.item);
                return true;
            default:
                this.host.onAttach(this.owner.item);
                return true;
        }
    }
}
