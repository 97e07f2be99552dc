/*
 * Binds each ContactItem to a row inflated from the resource given to the constructor, reusing a
 * recycled row when the list hands one in. The row shows the name and the phone numbers joined by
 * ", ". A click on the invite button passes the contact and its position to the listener.
 */
package org.evroren.twinme.ui.contactPickerActivity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.skred.app.R;

import models.ContactItem;

/**
 * The rows of the contact picker: each phonebook contact with its phone numbers and an invite
 * button that tells the listener.
 */
public class PhonebookContactAdapter extends ArrayAdapter<ContactItem> {

    private final int resource;
    private final PhonebookListener listener;

    public PhonebookContactAdapter(Context context, int resource, List<ContactItem> contacts, PhonebookListener listener) {
        super(context, resource, contacts);

        this.resource = resource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again rather than inflated anew.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ContactItem contact = getItem(position);

        ((TextView) view.findViewById(R.id.phonebookcontact_row_name_view)).setText(contact.name);
        TextView phoneView = view.findViewById(R.id.phonebookcontact_row_phone_view);
        // For example, the numbers "111" and "222" show as "111, 222"; an empty list shows as
        // empty text.
        phoneView.setText(TextUtils.join(", ", contact.phoneNumbers));
        // The click listener is set again on each bind, so a recycled row reports the contact and
        // position it shows now, not the ones it showed before.
        view.findViewById(R.id.phonebookcontact_row_invite_view).setOnClickListener(v -> listener.onInvite(contact, position));
        return view;
    }
}
