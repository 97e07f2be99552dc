/*
 * Lets the user pick phone contacts from the device address book, narrow them with a search field
 * and send one SMS invitation to every selected number. An AddressBookManager supplies the
 * contacts once access is granted. The activity keeps `contacts` as the list currently shown,
 * either the manager's full list or a filtered one, and hands it to a ContactAdapter bound to the
 * RecyclerView. Row taps toggle selection and dim or enable the toolbar invite action. The invite
 * action builds an smsto: URI from the selected numbers and a message with the twincode id and
 * profile name, then clears every selection.
 */
package org.evroren.twinme.ui.invitationActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.evroren.evroren.util.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.TwinmeActivity;
import unnamed.PermissionType;

import models.ContactItem;
import models.ContactListener;

import services.AddressBookManager;
import services.AddressBookPresenter;

import org.evroren.twinme.utils.ConfirmDialog;

import unnamed.Theme;

public class AddContactFromAddressBookActivity extends TwinmeActivity implements AddressBookPresenter.Listener {

    /**
     * Height in pixels of the search bar, scaled from a design value of 112 by the theme's height
     * ratio; the int cast truncates toward zero.
     */
    private static final int SEARCH_VIEW_HEIGHT = (int) (Theme.DESIGN_HEIGHT_RATIO * 112f);

    private RecyclerView recyclerView;

    private EditText searchEditText;
    private ImageView clearImageView;

    private Menu menu;

    /**
     * Read from the launching intent; sendInvitations puts its string form in the message, so it
     * must be non-null before an invite is sent.
     */
    private UUID twincodeId;
    /**
     * Also read from the intent; sendInvitations calls replace on it, so it must be present when
     * inviting.
     */
    private String profileName;

    /**
     * The list handed to the adapter; it is replaced rather than edited in place, by the
     * permission callbacks and by searchContacts.
     */
    @NonNull
    private List<ContactItem> contacts = new ArrayList<>();
    private AddressBookPresenter presenter;
    @NonNull
    private final List<ContactItem> selectedContacts = new ArrayList<>();
    /**
     * Set around the programmatic setText in searchContacts so the TextWatcher does not call
     * searchContacts again.
     */
    private boolean ignoreTextChange = false;
    /**
     * Keeps onResume and loadContactsIfNeeded asking for address book access until contacts have
     * been obtained.
     */
    private boolean contactsLoaded = false;

    private ContactAdapter adapter;
    private AddressBookManager addressBookManager;

    //
    // Override AbstractActivity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        this.profileName = intent.getStringExtra("org.evroren.device.android.twinme.ProfileName");
        this.twincodeId = UuidUtils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));
        // initView creates the adapter, the search field and the address book manager, which the
        // later callbacks use.
        this.initView();
        this.presenter = new AddressBookPresenter(this, this.getTwinmeContext(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        this.menu = menu;

        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.add_contact_from_address_book, menu);

        // The invite action starts at half opacity and disabled because nothing is selected yet.
        MenuItem inviteAction = menu.findItem(R.id.invite_action);
        inviteAction.getActionView().setAlpha(0.5f);
        inviteAction.setEnabled(false);

        // The action view is a TextView styled here; clicks on a custom action view go to the view
        // itself, so the listener that sends invitations is attached to it.
        final TextView textView = (TextView) inviteAction.getActionView();
        String title = inviteAction.getTitle().toString();
        if (textView != null) {
            textView.setTypeface(Theme.ACTION_FONT.typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.ACTION_FONT.size);
            textView.setTextColor(Color.WHITE);
            textView.setText(title);
            textView.setPadding(0, 0, Theme.ACTION_PADDING, 0);
            textView.setOnClickListener(this::onInviteClick);
        }

        return true;
    }

    @Override

    protected void onDestroy() {

        // Releases the presenter before the superclass tears the activity down.
        presenter.dispose();

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Hides any keyboard opened by the search field when the activity leaves the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks again on each resume until contacts have loaded.
        if (!this.contactsLoaded) {
            this.loadContactsIfNeeded();
        }
    }

    @Override
    public void onPermissionsGranted(PermissionType[] permissionTypes) {

        super.onPermissionsGranted(permissionTypes);

        boolean contactsGranted = false;

        // Only READ_CONTACTS matters here; the loop stops at the first match.
        for (PermissionType permission : permissionTypes) {

            if (permission == PermissionType.READ_CONTACTS) {

                contactsGranted = true;
                break;
            }
        }

        // On grant the manager loads the address book using the application context; otherwise its
        // data is cleared and contactsLoaded reset, so the next resume asks again.
        if (contactsGranted) {
            addressBookManager.load(getApplicationContext());
            contactsLoaded = true;
        } else  {
            addressBookManager.clear();
            contactsLoaded = false;
        }
    }

    //
    // AddressBookPresenter.Listener methods
    //

    @Override
    public void onCreateContact(@NonNull ContactListener contactListener) {

    }

    @Override
    public void onUpdateContact(@NonNull ContactListener contactListener) {

    }

    //
    // Private and public methods
    //

    private void initView() {

        // Runs before the layout is inflated and before any Theme value below is read.
        Theme.updateTheme(this, this.getTwinmeApplication());
        this.setContentView(R.layout.add_contact_from_address_book_activity);

        this.setupDesign();

        this.setToolBar(R.id.add_contact_from_adress_book_activity_tool_bar);
        this.showToolBar(true);
        this.showBackButton(true);
        this.setBackgroundColor(Theme.BACKGROUND_COLOR);
        this.setTitle(this.getString(R.string.add_contact_activity_title));

        // Taps report an adapter position, which toggleContactSelection checks against the current
        // contacts list.
        ContactAdapter.ContactSelectListener listener = position -> {
            toggleContactSelection(position);
        };

        adapter = new ContactAdapter(this, contacts, listener);

        recyclerView = findViewById(R.id.add_contact_from_adress_book_activity_item_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Keeps up to 32 off-screen row views and turns off item animations, so
        // notifyDataSetChanged redraws rows without animating.
        recyclerView.setItemViewCacheSize(32);
        recyclerView.setItemAnimator(null);

        View addContactAddressBookView = this.findViewById(R.id.add_contact_from_adress_book_activity_add_contact_adress_book_view);
        addContactAddressBookView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = addContactAddressBookView.getLayoutParams();
        addContactAddressBookView.setLayoutParams(layoutParams);

        View searchView = this.findViewById(R.id.add_contact_from_adress_book_activity_search_view);
        searchView.getLayoutParams().height = AddContactFromAddressBookActivity.SEARCH_VIEW_HEIGHT;
        // The rounded search background is applied only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable searchBg =
                    ResourcesCompat.getDrawable(getResources(), R.drawable.grey_search_rounded, this.getTheme());
            searchView.setBackground(searchBg);
        }

        View contentSearchView = this.findViewById(R.id.add_contact_from_adress_book_activity_content_search_view);
        contentSearchView.setBackgroundColor(Theme.SEARCH_BACKGROUND_COLOR);
        contentSearchView.getLayoutParams().height = Theme.SEARCH_CONTENT_HEIGHT;

        this.searchEditText = this.findViewById(R.id.add_contact_from_adress_book_activity_search_edit_text_view);
        this.searchEditText.setTypeface(Theme.SEARCH_FONT.typeface);
        this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SEARCH_FONT.size);
        this.searchEditText.setTextColor(Theme.FONT_COLOR);
        this.searchEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Typing runs a search without notify, so the field is not rewritten; edits made
                // by searchContacts itself are skipped through ignoreTextChange.
                if (!ignoreTextChange) {
                    searchContacts(s.toString(), false);
                }
            }
        });

        this.clearImageView = findViewById(R.id.add_contact_from_adress_book_activity_clear_image_view);
        // Hidden until the search field holds text; searchContacts switches it.
        this.clearImageView.setVisibility(View.GONE);
        this.clearImageView.setOnClickListener(this::onClearClick);

        this.progressBar = this.findViewById(R.id.add_contact_from_adress_book_activity_progress_bar);

        addressBookManager = new AddressBookManager();
        // Access is requested here only when hasPermission returns true; otherwise the request
        // comes from loadContactsIfNeeded on resume, answered by onSearchPermission.
        if (addressBookManager.hasPermission(this)) {
            addressBookManager.requestAccess(this, this::onAddressBookPermission);
        }
    }

    /**
     * Posted from onAddressBookPermission, so the adapter update runs on a later pass of the main
     * thread's message queue instead of inside the callback.
     */
    private void showContacts() {

        this.adapter.setContacts(this.contacts);
    }

    private void toggleContactSelection(int position) {

        // Out-of-range positions are ignored; for example, if a search shrinks contacts to 3
        // items, a stale tap at position 5 does nothing.
        if (position >= 0 && position < contacts.size()) {

            ContactItem contactItem = contacts.get(position);

            if (contactItem.isSelected()) {
                contactItem.setSelected(false);
                // remove finds the entry added earlier through ContactItem.equals.
                selectedContacts.remove(contactItem);
            } else {
                contactItem.setSelected(true);
                selectedContacts.add(contactItem);
            }

            // The menu is null until onCreateOptionsMenu has run, hence the checks before touching
            // the invite action.
            if (selectedContacts.size() > 0) {
                if (menu != null) {
                    MenuItem inviteAction = menu.findItem(R.id.invite_action);
                    inviteAction.getActionView().setAlpha(1.0f);
                    inviteAction.setEnabled(true);
                }
            } else {
                if (menu != null) {
                    MenuItem inviteAction = menu.findItem(R.id.invite_action);
                    inviteAction.getActionView().setAlpha(0.5f);
                    inviteAction.setEnabled(false);
                }
            }

            // A full refresh shows the toggled row's new selection state.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Answers the request made in initView: the manager's full list becomes the shown list and the
     * adapter update is posted.
     */
    private void onAddressBookPermission(boolean granted) {

        if (granted) {

            this.contacts = addressBookManager.contacts;
            this.contactsLoaded = true;

            recyclerView.post(this::showContacts);
        } else {
            this.showAccessDeniedDialog();
        }
    }

    /**
     * Same as onAddressBookPermission, but the adapter is updated directly instead of being
     * posted.
     */
    private void onSearchPermission(boolean granted) {

        if (granted) {

            this.contacts = addressBookManager.contacts;
            this.contactsLoaded = true;

            this.adapter.setContacts(contacts);
        } else {
            this.showAccessDeniedDialog();
        }
    }

    public void clearSearch() {

        // setText fires the TextWatcher, which calls searchContacts with an empty string and so
        // restores the full list.
        this.searchEditText.setText("");
        this.clearImageView.setVisibility(View.GONE);
    }

    public void loadContactsIfNeeded() {

        if (!this.contactsLoaded) {

            addressBookManager.requestAccess(this, this::onSearchPermission);
        }
    }

    public void sendInvitations() {

        // Does nothing when no contact is selected.
        if (selectedContacts.size() > 0) {

            StringBuilder phoneNumbers = new StringBuilder();

            for (ContactItem contactItem : selectedContacts) {

                // A separator comes before each contact's numbers once the builder holds text, so
                // all numbers form one semicolon-separated list; selections with [a] and [b, c]
                // give a;b;c.
                if (!phoneNumbers.toString().equals("")) {

                    phoneNumbers.append(";");
                }

                phoneNumbers.append(TextUtils.join(";", contactItem.phoneNumbers));
            }

            // Replace '.' and ':' with look-alike Unicode characters
            String profileNameReplace = profileName.replace('.', ((char) 8228));
            profileNameReplace = profileNameReplace.replace(':', ((char) 720));
            // All selected numbers go into one smsto: URI, so a single intent carries every
            // recipient.
            Uri smsToUri = Uri.parse("smsto:" + phoneNumbers);
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // The invite template is filled with the link host, the twincode id and the
                // adjusted profile name, in that order.
                String message = String.format(getString(R.string.add_contact_activity_invite_message), getString(R.string.invitation_link_host), twincodeId.toString(), profileNameReplace);
                smsIntent.putExtra("sms_body", message);
                startActivity(smsIntent);
            } catch (ActivityNotFoundException exception) {
                Log.e("AddContactFromAddre....", " exception=" + exception);
            }

            this.selectedContacts.clear();

            if (this.menu != null) {
                MenuItem inviteAction = this.menu.findItem(R.id.invite_action);
                inviteAction.getActionView().setAlpha(0.5f);
                inviteAction.setEnabled(false);
            }

            // Flags are reset on the manager's full list, not only on the shown one, so contacts
            // hidden by a filter are deselected too.
            for (ContactItem contactItem : addressBookManager.contacts) {
                contactItem.setSelected(false);
            }

            this.adapter.notifyDataSetChanged();
        }
    }

    public void searchContacts(String search, boolean notify) {

        // RecyclerView does not allow adapter changes while it computes a layout, so the search is
        // skipped then and the typed text stays as it is.
        if (recyclerView.isComputingLayout()) return;

        // An empty search shows the manager's full list; any other text shows the manager's filter
        // result.
        if (search.length() > 0) {

            contacts = addressBookManager.filter(addressBookManager.contacts, search);
        } else {

            contacts = addressBookManager.contacts;
        }

        // With notify, the text is written into the field while the watcher is suppressed, and the
        // adapter is switched to search mode on a later pass.
        if (notify) {

            ignoreTextChange = true;
            searchEditText.setText(search);
            ignoreTextChange = false;

            recyclerView.post(this::refreshSearchAdapter);
        }

        // The clear button follows the field's current text, not the search argument.
        if (searchEditText.getText().toString().isEmpty()) {
            this.clearImageView.setVisibility(View.GONE);
        } else {
            this.clearImageView.setVisibility(View.VISIBLE);
        }

        // The adapter update is posted so it runs after any pending layout.
        recyclerView.post(this::refreshContacts);
    }

    //
    // Event Methods
    //

    private void onInviteClick(View view) {
        this.sendInvitations();
    }

    private void refreshSearchAdapter() {

        this.adapter.setSearchMode(true);
    }

    private void refreshContacts() {

        this.adapter.setContacts(contacts);
    }

    private void onClearClick(View view) {
        this.clearSearch();
    }

    //
    // Private Methods
    //

    private void showAccessDeniedDialog() {

        // The dialog cannot be cancelled, its only button dismisses it, and its message string is
        // rendered as HTML.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);

        confirmDialog.setCancelable(false);
        confirmDialog.setup(getString(R.string.contact_picker_activity_address_book_access_denied_title), Html.fromHtml(getString(R.string.contact_picker_activity_address_book_access_denied_message)), getString(R.string.application_ok), confirmDialog::dismiss);
        confirmDialog.show();
    }
}
