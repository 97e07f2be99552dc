/*
 * Lets the user pick contacts and move them into one space. The intent supplies the space id and
 * an optional comma-separated list of contact ids. onCreate builds a vertical contact list and a
 * horizontal strip of chosen contacts, then asks the SpaceService for contacts. onGetContacts
 * builds a filter from the listed ids and the current selection, and requests an image for each
 * contact through CallbackHolder objects that share one countdown. Taps toggle entries between
 * contacts and selectedContacts, refreshSelection redraws both lists and the save bar, and the
 * save bar hands the selection to the service's moveContacts.
 */
package org.evroren.twinme.ui.spaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;
import unnamed.BitmapImageItem;
import unnamed.BitmapListenerBase;
import unnamed.CallbackHolder;
import unnamed.Contact;
import unnamed.ContactListAdapter;
import unnamed.ContactListListener;
import unnamed.ContactsSpaceClickListener;
import org.evroren.evroren.util.UuidUtils;
import unnamed.RecyclerTouchListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.Space;
import unnamed.SpaceService;
import unnamed.Theme;

public class ContactsSpaceActivity extends BitmapListenerBase implements ContactListListener {

    public SpaceService contactsService;
    public ContactListAdapter contactsAdapter;
    public ContactListAdapter selectedAdapter;
    public EditText searchEditText;
    public View searchContentView;
    public View clearImageView;
    public View saveView;
    public RecyclerView selectedListView;
    public Space currentSpace;
    public UUID spaceId;

    /**
     * Static pixel sizes set by initViews and shared by every instance; onCreate uses
     * selectedItemSize for the save bar's height.
     */
    public static int contactItemWidth;
    public static int selectedItemSize;

    /**
     * Set once both adapters and the strip exist; refreshSelection does nothing before that.
     */
    public boolean ready = false;
    public boolean windowFocused = false;
    /**
     * Comma-separated contact ids taken from the intent, or null when the extra is absent.
     */
    public String contactSelection;
    /**
     * onGetContacts clears this list before requesting images; taps read its entries back as
     * BitmapImageItem.
     */
    public final ArrayList contacts = new ArrayList<>();
    /**
     * Chosen items in tap order; the strip adapter is built on this same list.
     */
    public final ArrayList selectedContacts = new ArrayList<>();

    @Override
    public final void initViews() {

        float scale = Theme.displayScale;
        // The casts truncate: at a display scale of 1.5 the row width is 186 px and the strip item
        // size is 174 px.
        contactItemWidth = (int) (124 * scale);
        selectedItemSize = (int) (scale * 116);
    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        contactSelection = intent.getStringExtra("org.evroren.device.android.twinme.ContactSelection");
        // The space id must be read before the service is built, because the service receives it
        // at construction.
        spaceId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.SpaceId"));

        contactsService = new SpaceService(this, services, this, spaceId);

        applyTheme(application);

        setContentView(R.layout.contacts_space_activity);
        resetStatusBar();
        styleToolbar(R.id.contacts_space_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.contacts_view_title));

        applyInsetsPadding(R.id.contacts_space_activity_layout,R.id.contacts_space_activity_tool_bar, R.id.contacts_space_activity_layout_save_view, Theme.toolbarColor, false);

        saveView = findViewById(R.id.contacts_space_activity_layout_save_view);
        saveView.setBackgroundColor(Theme.panelColor);
        ViewGroup.LayoutParams layoutParams = saveView.getLayoutParams();
        layoutParams.height = selectedItemSize;
        saveView.setLayoutParams(layoutParams);
        // Tapping the bar saves the selection; refreshSelection shows the bar only while something
        // is selected.
        saveView.setOnClickListener(view -> saveContacts());

        TextView actionTitle = findViewById(R.id.contacts_space_activity_add_title);
        actionTitle.setTypeface(Theme.actionFont.typeface);
        actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.actionFont.size);
        actionTitle.setTextColor(Theme.actionColor);
        actionTitle.setOnClickListener(new ContactsSpaceClickListener(this, (byte)0));

        View actionTitleClickView = findViewById(R.id.contacts_space_activity_add_title_clickable_view);
        actionTitleClickView.setOnClickListener(new ContactsSpaceClickListener(this, (byte)1));

        View searchBackgroundView = findViewById(R.id.contacts_space_activity_search_view);
        searchBackgroundView.setBackgroundColor(Theme.toolbarColor);
        searchBackgroundView.getLayoutParams().height = Theme.searchViewHeight;

        searchContentView = findViewById(R.id.contacts_space_activity_search_content_view);
        searchContentView.setBackground(getResources().getDrawable(R.drawable.grey_search_rounded, getTheme()));

        clearImageView = findViewById(R.id.contacts_space_activity_clear_image_view);
        clearImageView.setVisibility(View.GONE);
        clearImageView.setOnClickListener(new ContactsSpaceClickListener(this, (byte)2));

        searchEditText = findViewById(R.id.contacts_space_activity_search_edit_text_view);
        searchEditText.setTypeface(Theme.inputFont.typeface);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.inputFont.size);
        searchEditText.setTextColor(Theme.textColor);
        searchEditText.setHintTextColor(Theme.hintColor);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte)7));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, (byte)4));

        contactsAdapter = new ContactListAdapter(this, contactsService, contactItemWidth, contacts, R.layout.contacts_space_activity_contact_item, R.id.contacts_space_activity_contact_item_name_view, R.id.contacts_space_activity_contact_item_avatar_view, 0, 0, R.id.contacts_space_activity_contact_item_certified_image_view, R.id.contacts_space_activity_contact_item_separator_view);
        contactsAdapter.showSelection = true;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.contacts_space_activity_list_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactsAdapter);
        recyclerView.setItemViewCacheSize(32);
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.backgroundColor);
        // The activity is passed as the callback of the touch listener attached to the main list.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, this));

        // The strip adapter holds selectedContacts itself, so changes to that list show up after
        // notifyDataSetChanged.
        selectedAdapter = new ContactListAdapter(this, contactsService, selectedItemSize, selectedContacts, R.layout.add_group_member_selected_contact, 0, R.id.add_group_member_activity_contact_item_avatar_view, 0, 0, 0, 0);

        RecyclerView.LayoutManager selectedLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        selectedListView = findViewById(R.id.contacts_space_activity_selected_list_view);
        selectedListView.setLayoutManager(selectedLayoutManager);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setItemViewCacheSize(32);
        selectedListView.setItemAnimator(null);

        progressBar = findViewById(R.id.contacts_space_activity_progress_bar);
        // From this point on, refreshSelection may touch the adapters and the save bar.
        ready = true;

        // Request the contacts; they are received by onGetContacts().
        contactsService.startOperation();
        contactsService.findContacts("");
    }

    //
    // Lifecycle
    //

    @Override
    public final void onDestroy() {

        // The service is reset before the base teardown runs.
        contactsService.reset();

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        super.onPause();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides any keyboard opened by the search field so it does not stay on screen when the
            // activity leaves the foreground.
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && ready) {

            if (!windowFocused) {

                windowFocused = true;
            }
        }
    }

    //
    // Implement ContactListListener interface
    //

    @Override
    public final boolean onHeaderClick() {
        return false;
    }

    @Override
    public final boolean onContactItemClick(int position) {

        // Positions outside contacts and items not marked selectable return false and change
        // nothing.
        if (position >= 0 && position < contacts.size()) {

            BitmapImageItem avatarItem = (BitmapImageItem) contacts.get(position);

            if (avatarItem.selectable) {

                if (avatarItem.selected) {

                    avatarItem.selected = false;
                    // Removal matches by id, since a reload builds new items.
                    selectedContacts.removeIf(item -> ((BitmapImageItem) item).id.equals(avatarItem.id));

                } else {

                    avatarItem.selected = true;
                    selectedContacts.add(avatarItem);
                }

                refreshSelection();

                // Scrolls the strip to its last item, which is the newest one after a selection.
                selectedListView.scrollToPosition(selectedContacts.size() - 1);
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onProfile(@NonNull Space space) {

        finish();
    }

    @Override
    public final void onExit() {

        finish();
    }

    @Override
    public final void refreshDisplayConfig() {

        searchEditText.setTextColor(Theme.textColor);
        searchEditText.setHintTextColor(Theme.hintColor);
        searchContentView.setBackground(getResources().getDrawable(R.drawable.grey_search_rounded, getTheme()));
    }

    //
    // Override BitmapListenerBase methods
    //

    @Override
    public final void onImageReady(Space space, @Nullable Bitmap image) {

        // Only the space matching this screen's id is kept; updates for other spaces are ignored.
        if (space.id.equals(spaceId)) {

            currentSpace = space;
        }
    }

    @Override
    public final void onGetContacts(List searchContacts) {

        List<Contact> profilesFilter = new ArrayList<>();
        // Each listed id is kept only if a contact with that id is among the results, taking the
        // first match, and ids that do not parse are skipped. For example, "a,b" where only a is
        // found gives one entry.
        if (contactSelection != null) {
            String[] uuids = contactSelection.split(",");
            for (String uuidString : uuids) {
                UUID uuid = UuidUtils.parse(uuidString);
                if (uuid != null) {
                    for (Contact contact : (List<Contact>) searchContacts) {
                        if (uuid.equals(contact.getId())) {
                            profilesFilter.add(contact);
                            break;
                        }
                    }
                }
            }
        }

        // Contacts already chosen are appended, so the filter also covers the current selection
        // when results arrive again.
        for (Object item : selectedContacts) {
            Contact contact = (Contact) ((BitmapImageItem) item).contact;
            if (contact != null) {
                profilesFilter.add(contact);
            }
        }

        // The old rows are dropped before any image request, so this result starts from an empty
        // list.
        contacts.clear();

        // With no results there are no image callbacks, so the progress indicator is hidden and
        // the selection is redrawn here.
        if (searchContacts.isEmpty()) {

            hideProgressIndicator();
            refreshSelection();

            return;
        }

        // The countdown starts at one per contact and is shared with the filter list by every
        // CallbackHolder of this batch.
        AtomicInteger pendingRequests = new AtomicInteger(searchContacts.size());
        for (Contact contact : (List<Contact>) searchContacts) {

            contactsService.getImage(contact, new CallbackHolder(this, contact, profilesFilter, pendingRequests, (byte) 1));
        }
    }

    //
    // Private methods
    //

    /**
     * The contacts selected move into the space; the screen closes once they are all there.
     */
    public final void saveContacts() {
        List<Contact> moved = new ArrayList<>();
        for (Object item : selectedContacts) {
            moved.add((Contact) ((BitmapImageItem) item).contact);
        }
        contactsService.moveContacts(moved);
    }

    public final void refreshSelection() {

        if (!ready) {

            return;
        }

        contactsAdapter.notifyDataSetChanged();
        // An empty selection hides the save bar; otherwise the strip is resized to hold every
        // selected item plus one extra slot.
        if (selectedContacts.isEmpty()) {
            saveView.setVisibility(View.GONE);
        } else {
            saveView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = selectedListView.getLayoutParams();
            layoutParams.height = selectedItemSize;
            // For example, three selected items with selectedItemSize 232 give (3 + 1) * 232 = 928
            // px.
            layoutParams.width = (selectedContacts.size() + 1) * selectedItemSize;
            selectedListView.setLayoutParams(layoutParams);
            selectedListView.requestLayout();
            selectedAdapter.notifyDataSetChanged();
        }
    }
}
