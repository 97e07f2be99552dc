package unnamed;

import android.view.View;

/**
 * Clicks on a conversation row, by mode: 0 the row of an item without content, 1 the content, 2 the overlay that selects the row in selection mode.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final PhotoViewHolder holder;
    public final byte mode;

    public ItemClickListener(PhotoViewHolder holder, byte mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        PhotoViewHolder holder = this.holder;
        ConversationItem item = holder.item;
        if (item == null) {
            return;
        }
        switch (this.mode) {
            case 1:
                // The release that ends a long press is no click.
                if (holder.longPressed) {
                    holder.longPressed = false;
                    return;
                }
                holder.handleClick();
                return;
            case 2:
                holder.listener.onSelect(item.descriptor);
                return;
            default:
                holder.listener.onItemClick(item.descriptor);
        }
    }
}
