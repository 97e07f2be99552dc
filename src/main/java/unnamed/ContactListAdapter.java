package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

/**
 * A list of contacts, one row each in the given row layout (by default the contact row of the
 * contacts list); the screen takes the row clicks through its touch listener.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactItemHolder> {

    public final TwinmeActivity activity;
    public final BaseService imageLoader;
    public final int itemSize;
    public final List items;
    public final int layoutId;
    public final int nameViewId;
    public final int avatarViewId;
    public final int tagViewId;
    public final int tagTitleViewId;
    public final int certifiedViewId;
    public final int separatorViewId;
    // Rows show whether their contact is selected.
    public boolean showSelection;

    public ContactListAdapter(TwinmeActivity activity, BaseService imageLoader, int itemSize, List items) {

        this(activity, imageLoader, itemSize, items, R.layout.contacts_fragment_contact_item, R.id.contacts_fragment_contact_item_name_view,
                R.id.contacts_fragment_contact_item_avatar_view, R.id.contacts_fragment_contact_item_tag_view, R.id.contacts_fragment_contact_item_tag_title_view,
                R.id.contacts_fragment_contact_item_certified_image_view, R.id.contacts_fragment_contact_item_separator_view);
    }

    public ContactListAdapter(TwinmeActivity activity, BaseService imageLoader, int itemSize, List items, int layoutId, int nameViewId,
                              int avatarViewId, int tagViewId, int tagTitleViewId, int certifiedViewId, int separatorViewId) {

        this.activity = activity;
        this.imageLoader = imageLoader;
        this.itemSize = itemSize;
        this.items = items;
        this.layoutId = layoutId;
        this.nameViewId = nameViewId;
        this.avatarViewId = avatarViewId;
        this.tagViewId = tagViewId;
        this.tagTitleViewId = tagTitleViewId;
        this.certifiedViewId = certifiedViewId;
        this.separatorViewId = separatorViewId;
    }

    /**
     * Adds a row for the contact and returns its item.
     */
    public final SelectableContact addContact(Contact contact, Bitmap avatar) {

        SelectableContact item = new SelectableContact(this.activity.twinmeApplication, contact, avatar);
        this.items.add(item);
        return item;
    }

    public final SelectableContact addItem(Contact contact, Bitmap avatar) {

        return addContact(contact, avatar);
    }

    /**
     * The contacts of the rows, in their order.
     */
    public final ArrayList getContacts() {

        ArrayList contacts = new ArrayList(this.items.size());
        for (Object item : this.items) {
            contacts.add(((ContactListRow) item).contact);
        }
        return contacts;
    }

    @Override
    public int getItemCount() {

        return this.items.size();
    }

    @NonNull
    @Override
    public final ContactItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this.activity).inflate(this.layoutId, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Rows of a name list take the size as height; a strip of avatars without names is square.
        params.height = this.itemSize;
        if (this.nameViewId == 0) {
            params.width = this.itemSize;
        }
        view.setLayoutParams(params);
        int containerId = this.layoutId == R.layout.contacts_fragment_contact_item ? R.id.contacts_fragment_contact_item_container_view : 0;
        return new ContactItemHolder(this.imageLoader, view, containerId, this.nameViewId, this.avatarViewId, this.tagViewId, this.tagTitleViewId, 0, 0,
                this.certifiedViewId, this.separatorViewId, Theme.itemStyle);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactItemHolder holder, int position) {

        holder.bind(this.activity, (ContactListRow) this.items.get(position), position == 0);
        holder.itemView.setSelected(this.showSelection && this.items.get(position) instanceof SelectableContact && ((SelectableContact) this.items.get(position)).selected);
    }

    /**
     * Adds a row of a space's contacts list and returns its item.
     */
    public final BitmapImageItem createItem(Contact contact, Bitmap avatar) {

        BitmapImageItem item = new BitmapImageItem(this.activity.twinmeApplication, contact, avatar);
        this.items.add(item);
        return item;
    }

    /**
     * Shows the new avatar in the row of the contact, if it has one.
     */
    public final void updateAvatar(Contact contact, Bitmap avatar) {

        for (int position = 0; position < this.items.size(); position++) {
            ContactListRow item = (ContactListRow) this.items.get(position);
            if (item.id != null && item.id.equals(contact.getId())) {
                item.avatar = avatar;
                notifyItemChanged(position);
                return;
            }
        }
    }

    /**
     * Shows the new avatar in the row of the group member, if it has one.
     */
    public final void updateAvatar(GroupMemberProxy member, Bitmap avatar) {

        for (int position = 0; position < this.items.size(); position++) {
            ContactListRow item = (ContactListRow) this.items.get(position);
            if (item.id != null && item.id.equals(member.getId())) {
                item.avatar = avatar;
                notifyItemChanged(position);
                return;
            }
        }
    }
}
