/*
 * A photo view holder that runs the normal bind and then applies one extra rule chosen by a mode
 * byte. Mode 1 collapses the row unless the listener is read-only. Mode 2 shows or hides the
 * action view according to the listener's item visibility. Any other mode only does the normal
 * bind.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ItemVisibilityViewHolder extends PhotoViewHolder {

    public final byte mode;

    public ItemVisibilityViewHolder(ConversationItemBase itemBase, View view, int type) {
        super(itemBase, view, type);
        // The three-argument constructor always uses mode 2.
        this.mode = 2;
    }

    @Override
    public void bind(ConversationItem item) {
        byte b = this.mode;
        ConversationItemBase listener = this.listener;
        switch (b) {
            case 1:
                super.bind(item);
                ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
                if (listener.isReadOnly()) {
                    layoutParams.height = ConversationItemBase.THUMBNAIL_HEIGHT;
                } else {
                    // A height of 0 collapses the row while it stays in the list.
                    layoutParams.height = 0;
                }
                this.itemView.setLayoutParams(layoutParams);
                return;
            case 2:
                super.bind(item);
                View view = this.actionView;
                if (listener.isItemVisible()) {
                    view.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // INVISIBLE rather than GONE keeps the action view's space, so the rest of the
                    // layout does not shift.
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
            default:
                super.bind(item);
                return;
        }
    }

    public ItemVisibilityViewHolder(ConversationItemBase itemBase, View view, byte b) {
        super(itemBase, view);
        this.mode = b;
    }
}
