/*
 * Extends the contact list adapter with an optional leading header row that shows headerBitmap as
 * an avatar. When hasHeader is true, adapter position 0 is the header, every later position maps
 * to items at one less, and getItemCount adds one. setAvatar stores a loaded bitmap on the
 * matching rows.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.utils.CircularImageView;

import java.util.List;

public final class HeaderedItemAdapter extends ContactListAdapter {
    public Bitmap headerBitmap;
    public boolean hasHeader;

    @Override
    public final int getItemCount() {

        boolean hasHeader = this.hasHeader;
        List list = this.items;
        // A null item list still counts the header, giving 1 with a header and 0 without.
        if (list == null) {
            return hasHeader ? 1 : 0;
        }
        return hasHeader ? list.size() + 1 : list.size();
    }

    @Override
    public final long getItemId(int i) {
        boolean hasHeader = this.hasHeader;
        if (hasHeader && i == 0) {
            // The header gets the fixed id -1. Rows use the least significant 64 bits of their
            // UUID id.
            return -1L;
        }
        // For example, with a header, position 3 reads items index 2.
        return ((BadgeAwareAvatar) this.items.get(i - (hasHeader ? 1 : 0))).id.getLeastSignificantBits();
    }

    @Override
    public final void onBindViewHolder(ContactItemHolder viewHolder, int position) {
        ContactItemHolder contactItemHolder = viewHolder;
        int isLast = 1;
        boolean hasHeader = this.hasHeader;
        TwinmeActivity baseCallActivity = this.activity;
        if (hasHeader && position == 0) {
            Bitmap bitmap = this.headerBitmap;
            CircularImageView avatarView = contactItemHolder.avatarView;
            // The header row returns right after setting its image, so it never reaches the row
            // binding below.
            RoundedBitmapTransform roundedBitmapTransform = new RoundedBitmapTransform(bitmap, 0.5f);
            avatarView.setImageData(baseCallActivity, null, roundedBitmapTransform);
            return;
        }
        List list = this.items;
        // isLast is true only when position equals items.size(). With a header and 4 items that is
        // position 4, the final row.
        if (position != list.size()) {
            isLast = 0;
        }
        contactItemHolder.bind(baseCallActivity, (ContactListRow) list.get(position - (!this.hasHeader ? 0 : 1)), isLast != 0);
    }

    public HeaderedItemAdapter(BaseCallActivity activity, BaseService imageLoader, int itemSize, List items, int layoutId, int nameViewId,
                               int avatarViewId, int tagViewId, int tagTitleViewId, int certifiedViewId, int separatorViewId) {
        super(activity, imageLoader, itemSize, items, layoutId, nameViewId, avatarViewId, tagViewId, tagTitleViewId, certifiedViewId, separatorViewId);
    }

    /**
     * The avatar of a listed subject is loaded: the subject's row takes it.
     */
    public final void setAvatar(Argument subject, Bitmap avatar) {
        // Every row whose id matches takes the bitmap, not only the first one.
        for (Object item : this.items) {
            BadgeAwareAvatar row = (BadgeAwareAvatar) item;
            if (row.id.equals(subject.getId())) {
                row.avatar = avatar;
            }
        }
    }
}
