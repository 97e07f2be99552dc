/*
 * Long-click listener that hands the owner's item to the target's onAttach and consumes the click.
 * The mode byte is stored but every value takes the same action.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler3 implements View.OnLongClickListener {
    public final byte mode;
    public final ListOwner owner;
    public final ConversationItemBase target;

    public LongClickHandler3(ListOwner listOwner, ConversationItemBase conversationItemBase, byte b) {
        this.mode = b;
        this.owner = listOwner;
        this.target = conversationItemBase;
    }

    @Override
    public final boolean onLongClick(View view) {
        // owner is used through its PhotoViewHolder type to read the item being attached.
        PhotoViewHolder holder = this.owner;
        switch (this.mode) {
            // Returning true marks the long click as handled, so no ordinary click follows from
            // it.
            case 0:
                this.target.onAttach(holder.item);
                return true;
            case 1:
                this.target.onAttach(holder.item);
                return true;
            default:
                this.target.onAttach(holder.item);
                return true;
        }
    }
}
