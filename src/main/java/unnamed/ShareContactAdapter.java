/*
 * Feeds a RecyclerView on the share contact screen from a list of ShareableContact entries.
 * buildItems turns the contacts into rows: a share header, a section title, then one row per
 * contact. onBindViewHolder and getItemViewType read those rows by position. updateContact edits
 * the contacts list in place, keeping it sorted by name and refreshing the header's name and
 * avatar when the change concerns currentTwincodeId. It does not rebuild the rows, so refresh must
 * be called afterwards to rebuild and redraw them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.contacts.ShareContactActivity;

public final class ShareContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ShareContactActivity activity;
    public final BaseService imageLoader;
    /**
     * Pixel height forced onto every contact row's layout params in onCreateViewHolder.
     */
    public final int itemHeight;
    public final int layoutId;
    public final int nameViewId;
    public final int avatarViewId;
    public final int tagViewId;
    public final int tagTitleViewId;
    public final int certifiedViewId;
    public final int separatorViewId;
    /**
     * Source list, kept in name order by updateContact; row positions are derived from it only
     * when buildItems runs.
     */
    public final List contacts;
    /**
     * Rows shown by the RecyclerView: two fixed rows followed by the contacts in list order.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Header state, set by updateContact when an update matches currentTwincodeId and shown by the
     * type 1 row.
     */
    public String contactName;
    public UUID currentTwincodeId;
    public Bitmap avatar;

    public ShareContactAdapter(ShareContactActivity activity, BaseService imageLoader, int itemHeight, ArrayList contacts) {

        this.activity = activity;
        this.imageLoader = imageLoader;
        this.itemHeight = itemHeight;
        this.contacts = contacts;

        this.layoutId = R.layout.contacts_fragment_contact_item;
        // Stable ids come from getItemId, where both fixed rows report -1.
        this.setHasStableIds(true);
        this.nameViewId = R.id.contacts_fragment_contact_item_name_view;
        this.tagViewId = R.id.contacts_fragment_contact_item_tag_view;
        this.tagTitleViewId = R.id.contacts_fragment_contact_item_tag_title_view;
        this.certifiedViewId = R.id.contacts_fragment_contact_item_certified_image_view;
        this.avatarViewId = R.id.contacts_fragment_contact_item_avatar_view;
        this.separatorViewId = R.id.contacts_fragment_contact_item_separator_view;
        this.buildItems();
    }

    public final void buildItems() {

        this.items.clear();
        // The two fixed rows come first, so the contact at list index k lands at position k + 2.
        this.items.add(new ContactListItem(1, null));
        this.items.add(new ContactListItem(2, null));
        Iterator contactIterator = this.contacts.iterator();

        while(contactIterator.hasNext()) {
            ShareableContact nk = (ShareableContact)contactIterator.next();
            this.items.add(new ContactListItem(3, nk));
        }

    }

    public final void refresh() {

        this.buildItems();
        // Rows may have been added or removed, so the whole list is bound again.
        this.notifyDataSetChanged();
    }

    public final void updateContact(ContactChange imageRefreshState, Bitmap avatar) {

        // Linear search for the first contact whose twincode id equals the profile's; entry ends
        // null when none matches. The change must be a Profile or the cast throws
        // ClassCastException.
        Iterator iterator = this.contacts.iterator();

        BadgeAwareAvatar entry;
        do {
            if (!iterator.hasNext()) {
                entry = null;
                break;
            }
            entry = (ShareableContact) iterator.next();

        } while (!entry.contact.getTwincodeId().equals(((Profile) imageRefreshState).twincodeId));

        if (entry != null) {
            // Removing the found entry before updating lets it be reinserted in name order below,
            // so a rename moves it to its new place.
            this.contacts.remove(entry);
            entry.update(this.activity.application, imageRefreshState, avatar);
        } else {
            ShareContactActivity activity = this.activity;
            // No match, so a new entry is built from the change and its badge is set from the
            // activity.
            ShareableContact newEntry = new ShareableContact(activity.application, imageRefreshState, avatar);
            newEntry.updateBadge(activity);
            entry = newEntry;
        }

        // currentTwincodeId must be set before the first update, because a null value throws
        // NullPointerException here.
        if (currentTwincodeId.equals(((Profile) imageRefreshState).twincodeId)) {

            this.contactName = entry.name;
            this.avatar = avatar;
        }

        // Keep the contact list sorted by name.
        int i = 0;

        // Inserts before the first name that sorts after the entry's, ignoring case, and skips any
        // comparison with a null name. For [Alice, Carol] and Bob, Alice compares lower and Carol
        // higher, so Bob goes in at index 1.
        for(int count = this.contacts.size(); i < count; ++i) {

            String name = ((ShareableContact)this.contacts.get(i)).name;
            String entryName = entry.name;
            if (name != null && entryName != null && name.compareToIgnoreCase(entryName) > 0) {

                this.contacts.add(i, entry);
                return;
            }
        }

        // No later name was found, so the entry goes at the end, which is also where an entry with
        // a null name lands.
        this.contacts.add(entry);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {

        ContactListItem item = (ContactListItem) this.items.get(position);
        // Contact rows use the low 64 bits of the contact id; header and title rows share -1, and
        // two contacts whose ids have equal low bits would share an id.
        return item.type == 3 && item.contact != null ? item.contact.id.getLeastSignificantBits() : -1L;
    }

    @Override
    public int getItemViewType(int position) {

        // typeOf's result picks the view type that onCreateViewHolder inflates: 0 gives 1 (share
        // header), 1 gives 0 (section title), and anything else gives 2 (contact row).
        switch (DrawableUtils.typeOf(((ContactListItem) this.items.get(position)).type)) {

            case 0:
                return 1;

            case 1:
                return 0;

            default:
                return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ContactListItem item = (ContactListItem) this.items.get(position);
        Context context = this.activity;
        int index;
        // The header needs both the row type and a matching holder; otherwise binding falls
        // through to the contact branch below.
        if (item.type == 1 && viewHolder instanceof ShareContactViewHolder) {

            ShareContactViewHolder cw = (ShareContactViewHolder) viewHolder;
            String contactName = this.contactName;

            // With no avatar set, the image view keeps whatever it showed before.
            if (this.avatar != null) {

                Bitmap bitmap = this.avatar;
                Context context1 = cw.itemView.getContext();
                cw.avatarView.setImageData(context1, null, new RoundedBitmapTransform(bitmap, 0.5F));
            }

            if (contactName != null) {

                Context context2 = cw.itemView.getContext();
                String title = String.format(context2.getString(R.string.share_contact_view_share_title), contactName);
                Context context3 = cw.itemView.getContext();
                String info = String.format(context3.getString(R.string.share_contact_view_share_info), contactName);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(title);
                ForegroundColorSpan accentSpan = new ForegroundColorSpan(Theme.accentColor);

                // The returned index marks where the info text begins, so the size and colour
                // spans below cover only the info line.
                index = SpanHelper.appendWithSpan(builder, accentSpan, 0, 33, "\n");
                builder.append(info);
                // Info text is drawn at 87% of the title size in the theme text colour.
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.87F);
                builder.setSpan(sizeSpan, index, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Theme.textColor);
                builder.setSpan(textColorSpan, index, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cw.titleView.setText(builder);
            }
            cw.applyColor(Theme.cardColor);

        } else if (item.type == 2 && viewHolder instanceof SectionTitleViewHolder) {
            ((SectionTitleViewHolder)viewHolder).bind(context.getString(R.string.share_view_contact_list), true);

        } else {

            // Items hold contacts.size() + 2 rows, so the last position is contacts.size() + 1.
            // With 3 contacts that is position 4, and 4 - 1 == 3 marks it last. This holds only
            // while items was built from the current contacts.
            index = position - 1;
            boolean isLast;
            if (index == this.contacts.size()) {
                isLast = true;
            } else {
                isLast = false;
            }

            ContactItemHolder dg = (ContactItemHolder) viewHolder;
            // A new click listener is set on every bind so it refers to this row's item, with 13
            // as its code.
            dg.itemView.setOnClickListener(new ItemClickListener(this, item, (byte) 13));
            dg.bind(context, item.contact, isLast);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.section_title_item, parent, false);
            return new SectionTitleViewHolder(view);

        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.share_contact_item, parent, false);
            return new ShareContactViewHolder(view);

        } else {
            view = inflater.inflate(this.layoutId, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Row height is fixed to itemHeight whatever the inflated layout declares.
            params.height = this.itemHeight;
            view.setLayoutParams(params);
            int separatorId = this.separatorViewId;
            TextStyle itemStyle = Theme.itemStyle;
            BaseService loader = this.imageLoader;
            int nameId = this.nameViewId;
            int avatarId = this.avatarViewId;
            int tagId = this.tagViewId;
            int tagTitle = this.tagTitleViewId;
            int certifiedId = this.certifiedViewId;
            // The holder gets the image loader, the text style and every child view id it looks up
            // in the inflated row.
            return new ContactItemHolder(loader, view, R.id.contacts_fragment_contact_item_container_view, nameId, avatarId, tagId, tagTitle, 0, 0, certifiedId, separatorId, itemStyle);
        }

    }

    /**
     * Nothing is released when a view is recycled; holders are reused as they are.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }

}
