/*
 * Long-click listener that hands the owner's current item to the action's onAttach and consumes
 * the event.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final byte kind;
    public final ClickOwner owner;
    public final ConversationItemBase action;

    public LongClickHandler(ClickOwner view, ConversationItemBase subject, byte kind) {
        this.kind = kind;
        this.owner = view;
        this.action = subject;
    }

    @Override
    public final boolean onLongClick(View v) {
        byte kind = this.kind;
        ConversationItemBase action = this.action;
        PhotoViewHolder owner = this.owner;
        // Every kind value leads to the same call, and returning true consumes the long press, so
        // Android does not go on to perform a click for it.
        switch (kind) {
            case 1:
                action.onAttach(owner.item);
                return true;
            case 0:
                action.onAttach(owner.item);
                return true;
            default:
                action.onAttach(owner.item);
                return true;
        }
    }
}
