/*
 * Positions 0 and 1 are fixed rows: the header with the profile name and its scan and share rows,
 * then the address-book row. Every later position maps to a contact at position minus
 * HEADER_COUNT, and contacts are listed only while address-book access is granted. The setters
 * redraw only the rows they touch: search text and access redraw row 1, selection mode redraws
 * everything, and updateContact shifts a contact index to its row. Clicks go to the
 * InvitationActivity for scan, share and the access request, and to the listener as contact
 * indexes.
 */
package org.evroren.twinme.ui.invitationActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;

import models.ContactItem;

import unnamed.SectionViewHolder;
import unnamed.Theme;

/**
 * The list of the invitation screen: a header with the profile that invites and its scan and share
 * rows, a row for the address book (its search, or the request for access), then the address
 * book's contacts to invite.
 */
public class InvitationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A contact row was chosen; the position is the contact's in the list given to the adapter. */
    public interface ContactSelectListener {
        void onContactSelected(int position);
    }

    /**
     * The number of fixed rows before the contacts; every mapping between a row and a contact
     * index adds or subtracts it.
     */
    private static final int HEADER_COUNT = 2;

    private final InvitationActivity activity;
    private final String profileName;
    private final ContactSelectListener listener;
    private List<ContactItem> contacts;
    private String searchText;
    /**
     * Stored for the screen to read back through isSearchFocused; changing it redraws no row.
     */
    private boolean searchFocused;
    private boolean selectionMode;
    private boolean addressBookAccess;

    public InvitationAdapter(InvitationActivity activity, List<ContactItem> contacts, String profileName, String searchText, ContactSelectListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.profileName = profileName;
        this.searchText = searchText;
        this.listener = listener;
    }

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Takes a contact index: contact 3 is adapter row 5. A negative index, such as an indexOf
     * miss, is ignored.
     */
    public void updateContact(int position) {
        if (position >= 0) {
            notifyItemChanged(position + HEADER_COUNT);
        }
    }

    public boolean isSearchFocused() {
        return this.searchFocused;
    }

    public void setSearchFocused(boolean searchFocused) {
        this.searchFocused = searchFocused;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
        notifyItemChanged(1);
    }

    /**
     * The selection marks appear on every contact row, so the whole list is redrawn.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setAddressBookAccess(boolean addressBookAccess) {
        this.addressBookAccess = addressBookAccess;
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // Without access there are only the two fixed rows; with access and five contacts there
        // are seven.
        return HEADER_COUNT + (this.addressBookAccess ? this.contacts.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 1 and the contact rows share view type 1 and one SectionViewHolder layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // RecyclerView.ViewHolder is abstract, so the header uses an empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invitation_activity_header_item, parent, false)) {
            };
        }
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_activity_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            TextView nameView = viewHolder.itemView.findViewById(R.id.invitation_activity_header_name_view);
            Theme.updateTextFont(nameView, Theme.itemTitleFont);
            // Without a profile name, the header shows the add-contact title.
            nameView.setText(this.profileName != null ? this.profileName : this.activity.getString(R.string.add_contact_activity_title));
            viewHolder.itemView.findViewById(R.id.invitation_activity_header_scan_view).setOnClickListener(v -> this.activity.openScanActivity());
            viewHolder.itemView.findViewById(R.id.invitation_activity_header_share_view).setOnClickListener(v -> this.activity.shareInvitation());
            return;
        }
        SectionViewHolder holder = (SectionViewHolder) viewHolder;
        // Clears any listener left on a recycled holder; with access, row 1 then stays without a
        // click.
        holder.itemView.setOnClickListener(null);
        if (position == 1) {
            // Without access the row asks for it; with access it shows the search.
            holder.bindTitle(this.addressBookAccess ? (this.searchText != null ? this.searchText : "") : this.activity.getString(R.string.invitation_view_address_book_access), this.addressBookAccess);
            holder.accessoryView.setVisibility(View.GONE);
            if (!this.addressBookAccess) {
                holder.itemView.setOnClickListener(v -> this.activity.requestAddressBookAccess());
            }
            return;
        }
        // Position 2 is contacts.get(0).
        ContactItem item = this.contacts.get(position - HEADER_COUNT);
        // The title is the name, else the first number, else an empty string.
        holder.bindTitle(item.name != null ? item.name : item.phoneNumbers.isEmpty() ? "" : item.phoneNumbers.get(0), true);
        // The mark shows only in selection mode and only for a selected contact.
        holder.accessoryView.setVisibility(this.selectionMode && item.isSelected() ? View.VISIBLE : View.GONE);
        // The position is read at click time, so a row that has since moved still reports its
        // current contact index.
        holder.itemView.setOnClickListener(v -> this.listener.onContactSelected(holder.getBindingAdapterPosition() - HEADER_COUNT));
    }
}
