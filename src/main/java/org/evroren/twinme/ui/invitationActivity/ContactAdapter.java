package org.evroren.twinme.ui.invitationActivity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.skred.app.R;

import models.ContactItem;

import unnamed.SectionViewHolder;
import unnamed.TwinmeActivity;

/**
 * The address book's contacts to invite, one row each titled with its name (its number when it has
 * none) and a mark when it is selected; in search mode a row shows all the contact's numbers after
 * the name, among which the search matched.
 */
public class ContactAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    /** A row was chosen; the position is the contact's in the list given to the adapter. */
    public interface ContactSelectListener {
        void onContactSelected(int position);
    }

    private final TwinmeActivity activity;
    private final ContactSelectListener listener;
    private List<ContactItem> contacts;
    private boolean searchMode;

    public ContactAdapter(TwinmeActivity activity, List<ContactItem> contacts, ContactSelectListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.listener = listener;
    }

    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.settings_activity_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        ContactItem item = this.contacts.get(position);
        String numbers = this.searchMode ? TextUtils.join(", ", item.phoneNumbers) : (item.phoneNumbers.isEmpty() ? "" : item.phoneNumbers.get(0));
        holder.bindTitle(item.name == null ? numbers : this.searchMode ? item.name + "  " + numbers : item.name, true);
        holder.accessoryView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> this.listener.onContactSelected(holder.getBindingAdapterPosition()));
    }
}
