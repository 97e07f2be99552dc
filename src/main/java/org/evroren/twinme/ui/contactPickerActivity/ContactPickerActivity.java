/*
 * Lists address book contacts so the user can send each one an SMS invitation built from a profile
 * name and twincode id passed in the launching intent. Once the loader reports permission, its
 * contact list becomes both the full list and the filtered list shown. Each keystroke refilters
 * the full list and installs a new adapter. Inviting a contact opens the SMS app and drops that
 * contact from the lists, and permission results are routed back to the loader through
 * onRequestPermissionsResult.
 */
package org.evroren.twinme.ui.contactPickerActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import models.ContactItem;
import unnamed.Theme;

import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.evroren.util.UuidUtils;
import services.AddressBookManager;

public class ContactPickerActivity extends Activity implements PhonebookListener {
    /**
     * All three start as the loader's own list object; a search replaces only filteredContacts
     * with whatever the filter returns.
     */
    private List<ContactItem> phonebookContacts;
    private List<ContactItem> allContacts;
    private List<ContactItem> filteredContacts;

    private EditText searchField;
    private ListView contactListView;
    private final AddressBookManager phonebookLoader = new AddressBookManager();

    private String profileName;
    private UUID twincodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_picker_activity_layout);

        TextView titleView = findViewById(R.id.contact_picker_activity_title_view);
        titleView.setTypeface(Theme.TITLE_FONT.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        titleView.setTextColor(Theme.TEXT_COLOR);

        findViewById(R.id.contact_picker_activity_back_view).setOnClickListener(new BackClickListener());
        TextView backView = findViewById(R.id.contact_picker_activity_back_label_view);
        backView.setTypeface(Theme.BACK_FONT.typeface);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BACK_FONT.size);
        backView.setTextColor(Theme.TEXT_COLOR);

        Intent intent = getIntent();
        this.profileName = intent.getStringExtra("org.evroren.device.android.twinme.ProfileName");
        this.twincodeId = UuidUtils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));

        // Both extras are required: a null name, or a null result from the UUID conversion, stops
        // the activity with an AssertionError.
        if (profileName == null || twincodeId == null){
            throw new AssertionError("Developper error : ProfileName or TwincodeId not passed along Intent");
        }

        searchField = findViewById(R.id.contact_picker_activity_search_field);
        searchField.setTypeface(Theme.SEARCH_FONT.typeface);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SEARCH_FONT.size);
        contactListView = findViewById(R.id.contact_picker_activity_list_view);

        setupSearchListener();

        ContactPickerActivity activity = this;
        // With access the list is filled; without it a dialog appears whose only button closes the
        // activity.
        phonebookLoader.requestContacts(this, has_permission -> {
            if (has_permission) {
                phonebookContacts = phonebookLoader.contacts;

                allContacts = phonebookContacts;
                filteredContacts = allContacts;
                contactListView.setAdapter(new PhonebookContactAdapter(activity, R.layout.phonebookcontact_row,
                        filteredContacts, activity));
            } else {
                showAccessDeniedDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled here; others go to the base class. An empty result
        // array, which Android delivers when the request is interrupted, counts as a denial.
        switch (requestCode) {
            case 101:
                if (grantResults.length == 0) {
                    phonebookLoader.onPermissionDenied();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    phonebookLoader.loadContacts(getApplicationContext());
                } else {
                    phonebookLoader.onPermissionDenied();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setupSearchListener(){
        ContactPickerActivity picker = this;
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list. Any other text filters the full list, not
                // the previous result, so deleting characters widens the matches again.
                if (s.toString().length() > 0) {
                    filteredContacts = phonebookLoader.filter(allContacts, s.toString());
                } else {
                    filteredContacts = allContacts;
                }
                // A new adapter is set on every change rather than updating the existing one.
                contactListView.setAdapter(new PhonebookContactAdapter(picker, R.layout.phonebookcontact_row,
                        filteredContacts, picker));
            }
        });
    }

    private void showAccessDeniedDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.contact_picker_activity_address_book_access_denied_title)
                .setMessage(R.string.contact_picker_activity_address_book_access_denied_message)
                .setPositiveButton(R.string.application_back, (dialog_instance, id) -> finish());

        dialog.show();
    }

    @Override
    public void onInvite(ContactItem contact, int pos) {
        String sourceString = profileName;
        // Replace '.' and ':' in the profile name by look-alike characters
        sourceString = sourceString.replace('.', '\u2024');
        sourceString = sourceString.replace(':', '\u02d0'); // U+02D0 (modifier letter triangular colon)

        // All phone numbers are joined with ';' into one smsto URI, e.g. 111 and 222 give
        // smsto:111;222, so one message addresses every number.
        Uri smsUri = Uri.parse("smsto:" + TextUtils.join(";", contact.phoneNumbers));
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
        // The invite template is filled with the invitation host, the twincode id and the adjusted
        // profile name, in that order.
        sendIntent.putExtra("sms_body", String.format(this.getString(R.string.add_contact_activity_invite_message), this.getString(R.string.invitation_link_host), this.twincodeId.toString(), sourceString));
        this.startActivity(sendIntent);

        // Removes the invited contact from both lists so it is not offered again on this screen.
        // When no filter is active, both names refer to the same list.
        this.allContacts.remove(contact);
        this.filteredContacts.remove(contact);
        contactListView.setAdapter(new PhonebookContactAdapter(this, R.layout.phonebookcontact_row,
                filteredContacts, this));
    }

    /**
     * Handles the back control by closing the picker without setting a result.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ContactPickerActivity.this.finish();
        }
    }
}
