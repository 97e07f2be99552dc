/*
 * Lets the user change the identity name shown to a contact or group, plus a contact's
 * description. onCreate reads a contact id or group id from the intent. A contact loads through
 * ContactService, whose observer callbacks fill the fields; a group loads through the context's
 * getGroup callback, moved onto the UI thread. save writes through the service for a contact and
 * closes on onSaved, or sets the group's identityName property, sends the update and closes at
 * once.
 */
package org.evroren.twinme.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.AbstractScrollActivity;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.ContactService;
import unnamed.FocusListener;
import unnamed.StringUtils;

/**
 * Edits the identity (avatar, name and description) shown to a contact.
 */
public class EditIdentityActivity extends AbstractScrollActivity implements ContactService.ContactServiceObserver {

    public static int focusState = 0;

    // The contact, or the group, whose identity is edited.
    public ContactService contactService;
    public Contact contact;
    public ContactInfo group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_identity_activity);

        Toolbar toolbar = findViewById(R.id.edit_identity_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_identity_activity_title);
        scrollView = findViewById(R.id.edit_identity_activity_scroll_view);
        contentView = findViewById(R.id.edit_identity_activity_content_view);
        firstEditText = findViewById(R.id.edit_identity_activity_name_view);
        secondEditText = findViewById(R.id.edit_identity_activity_description_view);
        firstEditText.setOnFocusChangeListener(new FocusListener(this, (byte) 0));
        secondEditText.setOnFocusChangeListener(new FocusListener(this, (byte) 1));
        bottomView = findViewById(R.id.edit_identity_activity_save_view);
        bottomView.setOnClickListener(v -> save());

        // A contact (or room) is named by its contact id, a group by its group id.
        UUID contactId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        UUID groupId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.GroupId"));
        contactService = new ContactService(this, getTwinmeContext(), this);
        // When the intent carries both ids, the contact id wins and the group id is ignored.
        if (contactId != null) {
            contactService.getContact(contactId);
        } else if (groupId != null) {
            // The result is handled on the UI thread because it writes to the views. Any result
            // that is not a ContactInfo, null included, closes the screen.
            getTwinmeContext().getGroup(groupId, (errorCode, result) -> runOnUiThread(() -> {
                if (!(result instanceof ContactInfo)) {
                    finish();
                    return;
                }
                group = (ContactInfo) result;
                // Only the name is filled for a group, so its description field stays as laid out
                // and save never reads it.
                firstEditText.setText(group.getIdentityName());
            }));
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        contactService.dispose();
        super.onDestroy();
    }

    @Override
    public void onContactLoaded(Contact contact) {
        // Keeping the contact lets save tell a contact edit from a group edit.
        this.contact = contact;
        firstEditText.setText(contact.getIdentityName());
        secondEditText.setText(contact.getDescription());
    }

    @Override
    public void onSaved(Contact contact) {
        finish();
    }

    @Override
    public void onDeleted() {
        finish();
    }

    /**
     * Saves the typed identity name (and the description of a contact); an empty name changes
     * nothing.
     */
    public void save() {
        String name = StringUtils.getTrimmedText(firstEditText);
        // If neither the contact nor the group has loaded yet, a non-empty name falls through
        // every branch and nothing happens.
        if (name.isEmpty()) {
            finish();
        } else if (contact != null) {
            // The contact's own name is passed back unchanged and the typed name goes in as the
            // identity name. The screen closes later, in onSaved or onDeleted.
            contactService.updateContact(contact, contact.getName(), StringUtils.getTrimmedText(secondEditText), name, null);
        } else if (group != null) {
            group.setProperty("identityName", name, getTwinmeContext());
            // The group update goes out under a fresh request id, and the screen closes without
            // waiting for its result.
            getTwinmeContext().updateGroup(getTwinmeContext().newRequestId(), group);
            finish();
        }
    }
}
