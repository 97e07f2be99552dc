package unnamed;

import android.view.View;

/**
 * Clicks on a conversation row, by mode: 0 the row of an item without content, 1 the content, 2 the overlay that selects the row in selection mode;
 * 13 a contact row of the share screen, which selects it.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final PhotoViewHolder holder;
    public final byte mode;
    /** Mode 13: the share screen's list and the row clicked. */
    public ShareContactAdapter adapter;
    public ContactListItem row;

    public ItemClickListener(PhotoViewHolder holder, byte mode) {
        this.holder = holder;
        this.mode = mode;
    }

    public ItemClickListener(ShareContactAdapter adapter, ContactListItem row, byte mode) {
        this.holder = null;
        this.mode = mode;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode == 13) {
            this.adapter.activity.selectedItem = this.row;
            this.adapter.notifyDataSetChanged();
            return;
        }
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
