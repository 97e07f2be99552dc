/*
 * A RecyclerView adapter for the share screen that shows contacts and groups as two sections, each
 * under a title row. With n contacts, the contact title is at 0, contacts run from 1 to n, the
 * group title is at n+1 and groups follow to the end. An empty list drops both its section and its
 * title. getItemCount, getItemViewType and getItemId each recompute these bounds from the current
 * list sizes. onBindViewHolder uses the two section fields, which it resets on every call. View
 * types are 0 for the contact title, 1 for contacts, 2 for the group title and 3 for groups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.shareActivity.ShareActivity;

public final class ShareTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Applied as the height of every contact and group row created in onCreateViewHolder.
     */
    public final int itemHeight;
    /**
     * Both lists are kept by reference; counts and positions follow their current sizes.
     */
    public final List contacts;
    public final List groups;
    public final BaseService selector;
    public final ShareActivity activity;
    public final int itemLayoutId;
    public final int nameViewId;
    public final int avatarViewId;
    public final int certifiedViewId;
    public final int separatorViewId;
    /**
     * -1 means the section is absent. getItemViewType sets these fields as a side effect, and
     * onBindViewHolder overwrites them.
     */
    public int contactSectionPosition = -1;
    public int groupSectionPosition = -1;

    public ShareTargetAdapter(ShareActivity activity, BaseService selector, int height, ArrayList contacts, ArrayList groups) {
        super();
        this.activity = activity;
        this.selector = selector;
        this.itemHeight = height;
        this.contacts = contacts;
        this.groups = groups;
        this.itemLayoutId = R.layout.add_group_member_contact_item;
        // With stable ids, the ids come from getItemId below.
        this.setHasStableIds(true);
        this.nameViewId = R.id.add_group_member_activity_contact_item_name_view;
        this.avatarViewId = R.id.add_group_member_activity_contact_item_avatar_view;
        this.certifiedViewId = R.id.add_group_member_activity_contact_item_certified_image_view;
        this.separatorViewId = R.id.add_group_member_activity_contact_item_separator_view;
    }

    @Override
    public final int getItemCount() {
        List contacts = this.contacts;
        int count;
        if (!contacts.isEmpty()) {
            // The extra 1 is the title row. With 3 contacts and 2 groups, the count is 4 + 2 + 1 =
            // 7.
            count = contacts.size() + 1;
        } else {
            count = 0;
        }

        List groups = this.groups;
        if (!groups.isEmpty()) {
            return groups.size() + count + 1;
        }

        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        int noPosition = -1;
        List contacts = this.contacts;
        int firstContact;
        int lastContact;
        if (!contacts.isEmpty()) {
            firstContact = 1;
            lastContact = contacts.size();
        } else {
            firstContact = -1;
            lastContact = -1;
        }

        int lastPosition = this.getItemCount() - 1;
        List groups = this.groups;
        int firstGroup;
        if (!groups.isEmpty()) {
            // The group title sits right after the last contact, and groups begin after it. With
            // no contacts, lastContact is -1, so the group title lands at 0 and groups start at 1.
            firstGroup = lastContact + 2;
        }
        else {
            firstGroup = noPosition;
        }

        // With 3 contacts and 2 groups, position 0 gives type 0, positions 1–3 give 1, position 4
        // gives 2 and positions 5–6 give 3. Anything else gives -1.
        if (position == 0 && !contacts.isEmpty()) {
            this.contactSectionPosition = position + 1;
            return 0;
        }
        else if (position != firstGroup - 1 || groups.isEmpty()) {
            // Reached for any position that is not a title row.
            if (position >= firstContact && position <= lastContact) {
                return 1;
            }
            else {
                return position >= firstGroup && position <= lastPosition ? 3 : -1;
            }
        }
        else {
            this.groupSectionPosition = position + 1;
            return 2;
        }
    }

    /**
     * The item index is the position minus the recorded section start. Both starts are recomputed
     * from the current list sizes on every bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        byte type = (byte)this.getItemViewType(pos);
        // Both starts are recomputed here, so the values getItemViewType left behind do not
        // matter.
        this.contactSectionPosition = this.contacts.isEmpty() ? -1 : 1;
        this.groupSectionPosition = this.groups.isEmpty() ? -1 : (this.contacts.isEmpty() ? 1 : this.contacts.size() + 2);
        ShareActivity activity = this.activity;
        if (type == 0 && holder instanceof SectionTitleViewHolder) {
            String title = activity.getString(R.string.share_view_contact_list);
            ((SectionTitleViewHolder) holder).setTitle(title, false);
        } else if (type == 2 && holder instanceof SectionTitleViewHolder) {
            String title = activity.getString(R.string.share_view_group_list);
            ((SectionTitleViewHolder) holder).setTitle(title, false);
        } else {
            // The contact index is the position minus 1; with 3 contacts, position 3 gives index
            // 2.
            if (type == 1 && pos >= this.contactSectionPosition) {
                List contacts = this.contacts;
                int index = this.contactSectionPosition;
                int offset = pos - index;
                if (offset < contacts.size() && holder instanceof AddGroupMemberContactViewHolder) {
                    AddGroupMemberContactViewHolder contactHolder = (AddGroupMemberContactViewHolder) holder;
                    boolean isLast = false;
                    // Contacts start at position 1, so the last contact sits at the position equal
                    // to the contact count.
                    if (pos == contacts.size()) {
                        isLast = true;
                    }

                    index = this.contactSectionPosition;
                    SelectableContact item = (SelectableContact) contacts.get(pos - index);
                    contactHolder.bindContact(activity, item, isLast, true);
                    return;
                }
            }

            // Title rows and unmatched holders stop here, as do contact rows whose holder type did
            // not match.
            if (type != 3 || pos < this.groupSectionPosition) {
                return;
            }

            List groups = this.groups;
            int index = this.groupSectionPosition;
            // The group index is the position minus the group start; with 3 contacts, position 5
            // gives index 0.
            if (pos - index < groups.size() && holder instanceof AddGroupMemberContactViewHolder) {
                AddGroupMemberContactViewHolder groupHolder = (AddGroupMemberContactViewHolder) holder;
                // The last group is also the adapter's last position.
                boolean isLast = pos == this.getItemCount() - 1;
                index = this.groupSectionPosition;
                SelectableContact item = (SelectableContact) groups.get(pos - index);
                groupHolder.bindContact(activity, item, isLast, true);
            }
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final long getItemId(int position) {
        int noPosition = -1;
        List contacts = this.contacts;
        int firstContact;
        int lastContact;
        if (!contacts.isEmpty()) {
            firstContact = 1;
            lastContact = contacts.size();
        } else {
            firstContact = -1;
            lastContact = -1;
        }

        int lastPosition = this.getItemCount() - 1;
        List groups = this.groups;
        int firstGroup;
        if (!groups.isEmpty()) {
            firstGroup = lastContact + 2;
        } else {
            firstGroup = noPosition;
        }

        if (position == 0 && !contacts.isEmpty()) {
            // Both title rows report -1 instead of an item id.
            return -1L;
        } else if (position == firstGroup - 1 && !groups.isEmpty()) {
            return -1L;
        } else if (position >= firstContact && position <= lastContact) {
            // Contacts begin at position 1, so the item's index is the position minus
            // firstContact.
            SelectableContact item = (SelectableContact)contacts.get(position - firstContact);
            return item.itemId;
        } else {
            if (position >= firstGroup && position <= lastPosition) {
                SelectableContact item;
                item = (SelectableContact)groups.get(position - firstGroup);
                return item.itemId;
            } else {
                return -1L;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShareActivity activity = this.activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;
        // Types 0 and 2 get the section title layout. Every other type, including -1, gets the
        // item layout at the fixed height.
        if (viewType != 0 && viewType != 2) {
            view = inflater.inflate(this.itemLayoutId, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = this.itemHeight;
            view.setLayoutParams(layoutParams);
            int separatorId = this.separatorViewId;
            BaseService selector = this.selector;
            int nameId = this.nameViewId;
            int avatarId = this.avatarViewId;
            int certifiedId = this.certifiedViewId;
            return new AddGroupMemberContactViewHolder(selector, view, nameId, avatarId, certifiedId, separatorId, true);
        }

        view = inflater.inflate(R.layout.section_title_item, parent, false);
        return new SectionTitleViewHolder(view);
    }
}
