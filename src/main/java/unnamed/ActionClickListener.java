/*
 * Routes a click to its owning item by mode: mode 0 calls handleClick only when the item's
 * listener reports the action allowed, while mode 1 and any other value call handleAction without
 * that check.
 */
package unnamed;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
    public final byte mode;
    public final ConversationPeerLinkItem owner;
    
    public ActionClickListener(final ConversationPeerLinkItem owner, final byte mode) {
        this.mode = mode;
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        final PhotoViewHolder owner = this.owner;
        switch (this.mode) {
            case 0:
                if (owner.listener.isActionAllowed()) {
                    owner.handleClick();
                }
                break;
            case 1:
                owner.handleAction();
                break;
            default:
                owner.handleAction();
                break;
        }
    }
}
