/*
 * Lets the user pick contacts from a searchable list and then create a group through an
 * InvitationRoomService. onCreate reads a contact id and an optional invitation link from the
 * intent, builds a vertical contact list and a horizontal strip of picked contacts, and gives the
 * service to both adapters. The service returns contacts through onListReady, where each
 * selectable one becomes a SelectableContact that is marked selected again if its id is already in
 * selectedItems. Taps move items into or out of selectedItems, and updateSelection then refreshes
 * both lists and the save bar. Search text goes to the service, and the menu's add action calls
 * createGroup.
 */
package org.evroren.twinme.ui.rooms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;
import unnamed.BadgeAwareAvatar;
import unnamed.BarcodeResult;
import unnamed.BaseCallActivity;
import unnamed.Contact;
import unnamed.ContactListAdapter;
import unnamed.ContactListListener;
import unnamed.SelectableContact;
import unnamed.InvitationRoomService;
import unnamed.RecyclerTouchListener;
import unnamed.InvitationRoomListener;
import unnamed.Theme;

/**
 * Acts as the listener for both the contact list taps and the invitation service, so the service's
 * results arrive here on the same object that owns the lists.
 */
public class AddParticipantsRoomActivity extends BaseCallActivity implements ContactListListener, InvitationRoomListener {

    public View saveView;
    public ContactListAdapter contactAdapter;
    public RecyclerView listView;
    public ContactListAdapter selectedAdapter;
    public RecyclerView selectedListView;
    public EditText searchEditText;
    public View clearImageView;

    /**
     * Stays false until onCreate has built every view, so updateSelection does nothing for any
     * callback that arrives earlier.
     */
    public boolean viewReady = false;
    /**
     * Set to true once, on the first window focus gained after the views are ready.
     */
    public boolean focusRequested = false;

    public UUID contactId;
    public Uri invitationLink;
    public Contact matchedContact;
    public InvitationRoomService inviteManager;

    /**
     * Holds the items shown in the main list and is the same list the contact adapter was given,
     * so changes here show up after notifyDataSetChanged.
     */
    public final ArrayList contacts = new ArrayList();
    /**
     * Picked items shown in the horizontal strip, shared with the selected adapter; entries are
     * matched by contact id rather than by object.
     */
    public final ArrayList selectedItems = new ArrayList();

    /**
     * Pixel sizes derived from the display scale in initViews; with a scale of 2.0 the item width
     * is 240 and the save bar margin is 80.
     */
    public static int contactItemWidth;
    public static int saveViewBottomMargin;

    @Override
    public final void initViews() {

        float scale = Theme.displayScale;
        contactItemWidth = (int) (120 * scale);
        saveViewBottomMargin = (int) (40 * scale);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String id = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        // UUID.fromString throws on a malformed id, and a missing id finishes the activity.
        if (id != null) {
            this.contactId = UUID.fromString(id);
        } else {
            finish();
        }

        // The link is optional and stays null when the extra is absent; it goes to the service
        // either way.
        if (intent.hasExtra("org.evroren.device.android.twinme.InvitationLink")) {
            this.invitationLink = Uri.parse(intent.getStringExtra("org.evroren.device.android.twinme.InvitationLink"));
        }

        applyTheme(twinmeApplication);

        setContentView(R.layout.add_participants_room_activity);
        resetStatusBar();
        styleToolbar(R.id.add_participants_room_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.contacts_view_invite_contact_title));
        setBackgroundColorValue(Theme.backgroundColor);

        applyInsetsPadding(R.id.add_participants_room_activity_layout,
                R.id.add_participants_room_activity_tool_bar,
                R.id.add_participants_room_activity_list_view, Theme.toolbarColor, false);

        View searchView = findViewById(R.id.add_participants_room_activity_search_view);
        searchView.setBackgroundColor(Theme.toolbarColor);
        searchView.getLayoutParams().height = Theme.searchViewHeight;

        this.clearImageView = findViewById(R.id.add_participants_room_activity_clear_image_view);
        this.clearImageView.setVisibility(View.GONE);
        this.clearImageView.setOnClickListener(new ClickListener());

        this.searchEditText = findViewById(R.id.add_participants_room_activity_search_edit_text_view);
        Theme.applyFont(this.searchEditText, Theme.editTextFont);
        this.searchEditText.setTextColor(Theme.textColor);
        this.searchEditText.setHintTextColor(Theme.placeholderColor);
        this.searchEditText.addTextChangedListener(new SearchTextWatcher());
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener());

        this.saveView = findViewById(R.id.add_participants_room_activity_layout_save_view);
        this.saveView.setBackgroundColor(Theme.bottomViewColor);
        ViewGroup.LayoutParams params = this.saveView.getLayoutParams();
        params.height = Theme.itemHeight;
        this.saveView.setLayoutParams(params);

        // The cast needs the save view's parent layout to use margin params; the margin comes from
        // initViews.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.saveView.getLayoutParams();
        marginLayoutParams.bottomMargin = saveViewBottomMargin;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.listView = findViewById(R.id.add_participants_room_activity_list_view);
        this.listView.setLayoutManager(linearLayoutManager);
        this.listView.setItemViewCacheSize(32);
        this.listView.setItemAnimator(null);
        RecyclerTouchListener recyclerTouchListener = new RecyclerTouchListener(this, this.listView, this);
        this.listView.addOnItemTouchListener(recyclerTouchListener);
        this.listView.setBackgroundColor(Theme.backgroundColor);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.selectedListView = findViewById(R.id.add_participants_room_activity_selected_list_view);
        this.selectedListView.setLayoutManager(horizontalLayoutManager);
        this.selectedListView.setItemViewCacheSize(32);
        this.selectedListView.setItemAnimator(null);

        // Built before the adapters because both take the service as an argument.
        this.inviteManager = new InvitationRoomService(this, this.twinmeContext, this, this.contactId, this.invitationLink);

        this.contactAdapter = new ContactListAdapter(this, this.inviteManager, contactItemWidth, this.contacts);
        this.listView.setAdapter(this.contactAdapter);
        // The strip's adapter uses itemHeight as its item size, which matches the width arithmetic
        // in updateSelection.
        this.selectedAdapter = new ContactListAdapter(this, this.inviteManager, Theme.itemHeight, this.selectedItems, R.layout.add_group_member_selected_contact, 0, R.id.add_group_member_activity_contact_item_avatar_view, 0, 0, 0, 0);
        this.selectedListView.setAdapter(this.selectedAdapter);

        this.loadingIndicator = findViewById(R.id.add_group_member_activity_progress_bar);
        // Set last so that updateSelection works only once every view field has been assigned.
        viewReady = true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.invitation_room_menu, menu);

        MenuItem addMenuItem = menu.findItem(R.id.add_action);
        TextView actionView = (TextView) addMenuItem.getActionView();
        CharSequence title = addMenuItem.getTitle();

        // The action view only gets its style and click handler when the menu item provides one;
        // otherwise the item keeps its plain title.
        if (actionView != null) {
            Theme.applyTextStyle(actionView, Theme.actionFont);
            actionView.setTextColor(Color.WHITE);
            actionView.setText(String.valueOf(title));
            actionView.setPadding(0, 0, Theme.actionViewPadding, 0);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteManager.createGroup();
                }
            });
        }

        return true;
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onDestroy() {

        // Releases the service before the activity is torn down so it stops calling back into this
        // screen.
        this.inviteManager.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        super.onPause();

        // Hides the soft keyboard tied to the search field whenever the screen leaves the
        // foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Sets bit 0x100 of extraFlags and clears bits 0x100 and 0x200 of stateFlags (~0x300 masks
        // both), then asks the service to recompute its state and run its pending work.
        this.inviteManager.extraFlags |= 0x100;
        this.inviteManager.stateFlags &= ~0x300;
        this.inviteManager.updateState();
        this.inviteManager.onOperation();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && viewReady && !focusRequested) {
            this.focusRequested = true;
        }
    }

    @Override
    public final boolean onHeaderClick() {

        return false;
    }

    @Override
    public final boolean onContactItemClick(int position) {

        // Positions outside the contacts list are ignored and reported as not handled.
        if (position >= 0 && position < this.contacts.size()) {

            SelectableContact contactItem = (SelectableContact) this.contacts.get(position);
            // Deselecting removes the selected entry by contact id, since a reload creates new
            // item objects.
            if (contactItem.selected) {
                contactItem.selected = false;
                Object itemId = ((BadgeAwareAvatar) contactItem).contact.getId();
                for (int i = 0; i < this.selectedItems.size(); i++) {
                    if (((BadgeAwareAvatar) this.selectedItems.get(i)).contact.getId().equals(itemId)) {
                        this.selectedItems.remove(i);
                        break;
                    }
                }
            } else {
                contactItem.selected = true;
                // Selecting appends the same item object, so the strip shows picks in the order
                // they were tapped.
                this.selectedItems.add(contactItem);
            }
            this.updateSelection();
            // Keeps the most recently added pick in view at the end of the strip.
            this.selectedListView.scrollToPosition(this.selectedItems.size() - 1);
            return true;
        }
        return false;
    }

    @Override
    public final void showBitmap(Bitmap bitmap) {

    }

    /**
     * Redraws the main list so the selection marks change, then shows the save bar and strip only
     * when at least one contact is picked.
     */
    public final void updateSelection() {

        if (this.viewReady) {
            this.contactAdapter.notifyDataSetChanged();
            if (this.selectedItems.isEmpty()) {
                // With nothing picked the save bar is hidden and the list is laid out again to
                // take the freed space.
                this.listView.requestLayout();
                this.saveView.setVisibility(View.GONE);
            } else {
                this.saveView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = this.selectedListView.getLayoutParams();
                layoutParams.height = Theme.itemHeight;
                // One slot more than the number of picks; with 3 picks and an itemHeight of 60 the
                // strip is 240 wide.
                int count = (this.selectedItems.size() + 1) * Theme.itemHeight;
                layoutParams.width = count;
                this.selectedListView.setLayoutParams(layoutParams);
                this.selectedListView.requestLayout();
                this.selectedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called with the list of contacts to display.
     *
     * @param contactList the contacts to display.
     */
    @Override
    public final void onListReady(List contactList) {

        // Each call replaces the whole list, so items from an earlier load are dropped even if
        // they were selected.
        this.contacts.clear();
        for (Object object : contactList) {
            Contact contact = (Contact) object;
            // Contacts that are not selectable are left out of the list entirely.
            if (contact.isSelectable()) {
                SelectableContact contactItem = this.contactAdapter.addContact(contact, null);
                // Selection is carried across reloads by comparing contact ids with the picks,
                // since the reload makes new item objects.
                for (Object selectedObject : this.selectedItems) {
                    BadgeAwareAvatar badgeAwareAvatar = (BadgeAwareAvatar) selectedObject;
                    if (badgeAwareAvatar.contact.getId().equals(contact.id)) {
                        contactItem.selected = true;
                        break;
                    }
                }
            }
        }

        // The loading indicator shown in onCreate is hidden when the first list arrives.
        hideLoading();

        updateSelection();
    }

    @Override
    public final void onBitmapFailed(Contact contact, Bitmap bitmap) {

    }

    @Override
    public final void onBitmapLoaded(Contact contact, Bitmap bitmap) {

        // Keeps the loaded contact whose id equals the one passed in the intent.
        if (contact.id.equals(this.contactId)) {
            this.matchedContact = contact;
        }
    }

    @Override
    public final void onRequestStarted() {

    }

    @Override
    public final void onRequestCancelled(UUID requestId) {

    }

    @Override
    public final void addListener(BarcodeResult result) {

    }

    /*
     * Inner classes
     */

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Clearing the text fires SearchTextWatcher, which hides this button and sends an
            // empty query to the service.
            if (!isFinishing()) {
                searchEditText.setText("");
            }
        }
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Key events other than Enter are passed on unhandled.
            if (event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            // IME_NULL actions are also passed on; any other action is consumed with no further
            // effect.
            if (actionId == EditorInfo.IME_NULL) {
                return false;
            }

            return true;
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Trimming means text made only of spaces counts as empty, hides the clear button and
            // is sent as an empty query.
            String text = s.toString().trim();
            setClearButtonVisible(!text.isEmpty());

            inviteManager.initSearchContact(text);
        }

        private void setClearButtonVisible(boolean value) {

            // Visibility is only set when it would change, which avoids needless layout passes on
            // each keystroke.
            if (value) {
                if (clearImageView.getVisibility() != View.VISIBLE) {
                    clearImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (clearImageView.getVisibility() != View.GONE) {
                    clearImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void reset() {

    }
}
