/*
 * Shows the user's reachable contacts under a search field so one can be picked to start a
 * conversation. The presenter delivers contacts through onListReady, which rebuilds the adapter's
 * items as sorted avatar rows. onRequestCancelled, onVideoFrame and onBitmapFailed then edit or
 * refresh those rows. Every refresh is gated on isCreated, which becomes true only at the end of
 * onCreate. A tap on a reachable contact opens ConversationActivity for that contact id and closes
 * this screen. A result of RESULT_OK for request code 1 also closes it.
 */
package org.evroren.twinme.ui.newConversationActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;

import unnamed.BadgeAwareAvatar;
import unnamed.BaseCallActivity;
import unnamed.ClickDispatcher3;
import unnamed.Contact;
import unnamed.ContactListAdapter;
import unnamed.ContactListListener;
import unnamed.ContactListPresenter;
import unnamed.RecyclerTouchListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.Space;
import unnamed.Theme;
import unnamed.VideoFrameListener;

//
// Class: NewConversationActivity
//

public class NewConversationActivity extends BaseCallActivity implements VideoFrameListener, ContactListListener {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * List handed to the adapter at construction; onContactItemClick reads rows from here by list
     * position.
     */
    public final ArrayList contacts = new ArrayList<>();

    public ContactListAdapter adapter;
    public ContactListPresenter presenter;

    /**
     * Latched true as the last step of onCreate, after the list view and adapter exist; the data
     * callbacks refresh the adapter only once this is set.
     */
    public boolean isCreated = false;
    /**
     * Set once, on the first window focus gain after creation, and never reset here.
     */
    public boolean hasFocus = false;

    public View clearImageView;
    public EditText searchEditText;

    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final boolean onHeaderClick() {

        return false;
    }

    @Override
    public final void onRequestStarted() {

    }

    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {

        // Drop the list item of the contact with this id.
        List items = adapter.items;
        // Only the first row whose contact id equals requestId is removed; if none matches, the
        // list is unchanged.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            BadgeAwareAvatar item = (BadgeAwareAvatar) iterator.next();
            if (item.contact.getId().equals(requestId)) {
                items.remove(item);
                // Leaving the loop right after the removal keeps the iterator from being advanced
                // over a list that was just changed.
                break;
            }
        }

        if (isCreated) {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @NonNull Bitmap bitmap) {

    }

    @Override
    public final void onBitmapFailed(@NonNull Contact contact, @NonNull Bitmap bitmap) {

        // The bitmap passed in is stored as that contact's avatar, and the list is redrawn once
        // the activity is created.
        adapter.updateAvatar(contact, bitmap);

        if (isCreated) {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored.
        if (requestCode != 1) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    // ===============================================================================
    // Activity methods.
    // ===============================================================================
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views pick it up.
        applyTheme(twinmeApplication);

        setContentView(R.layout.new_conversation_activity);
        resetStatusBar();

        styleToolbar(R.id.new_conversation_activity_tool_bar);
        // The loading indicator starts out visible.
        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.backgroundColor);
        applyInsetsPadding(R.id.new_conversation_activity_layout, R.id.new_conversation_activity_tool_bar, R.id.new_conversation_activity_contact_list_view, Theme.toolbarColor, false);

        setTitle(getString(R.string.conversations_view_title));

        View searchView = findViewById(R.id.new_conversation_activity_search_view);
        searchView.setBackgroundColor(Theme.toolbarColor);
        searchView.getLayoutParams().height = Theme.searchViewHeight;

        clearImageView = findViewById(R.id.new_conversation_activity_clear_image_view);
        // The clear button starts hidden, since the search field begins empty.
        clearImageView.setVisibility(View.GONE);
        clearImageView.setOnClickListener(new ClickDispatcher3(this, (byte) 10));

        searchEditText = findViewById(R.id.new_conversation_activity_search_edit_text_view);
        Theme.applyEditFont(searchEditText, Theme.searchFont);
        searchEditText.setTextColor(Theme.textColor);
        searchEditText.setHintTextColor(Theme.placeholderColor);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 12));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, (byte) 6));

        // 1 is RecyclerView's vertical orientation, and the list is not reversed.
        LinearLayoutManager contactListViewLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView contactListView = findViewById(R.id.new_conversation_activity_contact_list_view);
        contactListView.setLayoutManager(contactListViewLayoutManager);
        contactListView.setItemViewCacheSize(32);
        // With no item animator, each notifyDataSetChanged redraws the rows at once, without
        // change animations.
        contactListView.setItemAnimator(null);
        contactListView.setBackgroundColor(Theme.backgroundColor);
        // The activity is passed twice: once as the context and once as the listener that gets the
        // row taps.
        contactListView.addOnItemTouchListener(new RecyclerTouchListener(this, contactListView, this));

        loadingIndicator = findViewById(R.id.share_activity_progress_bar);

        // The presenter must exist before the adapter, because the adapter takes it as an
        // argument.
        presenter = new ContactListPresenter(this, twinmeContext, this);

        adapter = new ContactListAdapter(this, presenter, Theme.itemViewHeight, contacts);
        // The header adapter's rows come before the contact rows, which is why clicked positions
        // are shifted before indexing contacts.
        contactListView.setAdapter(new ConcatAdapter(new NewConversationHeaderAdapter(this), adapter));

        // This must stay the last step so callbacks that run before it skip notifying a list that
        // is not yet wired.
        isCreated = true;
    }

    @Override
    public final void onDestroy() {

        // The presenter is released before the base class tears the activity down.
        presenter.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        super.onPause();

        // The soft keyboard is dismissed by the search field's window token when the screen leaves
        // the foreground; a missing service is tolerated.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // The flag changes only on the first gain after creation, and losing focus never clears
        // it.
        if (hasFocus && isCreated && !this.hasFocus) {

            this.hasFocus = true;
        }
    }

    @Override
    public final void onListReady(@NonNull List contacts) {
        ContactListAdapter contactListAdapter = adapter;
        TwinmeApplicationImpl application = contactListAdapter.activity.twinmeApplication;
        List items = contactListAdapter.items;
        // The rows are rebuilt from scratch on each delivery, so an empty list leaves an empty
        // screen.
        items.clear();
        for (Contact contact : (List<Contact>) contacts) {
            // Unreachable contacts are dropped, so only reachable ones appear.
            if (contact.isReachable()) {
                BadgeAwareAvatar item = new BadgeAwareAvatar(application, contact, null);
                item.attachActivity(contactListAdapter.activity);
                items.add(item);
            }
        }
        // Sorts by the rows' natural ordering, so each row object must be comparable.
        Collections.sort(items);
        if (isCreated) {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onEvent(@NonNull Space space) {

    }

    @Override
    public final void onItemChanged(@NonNull Space space) {
    }

    @Override
    public final void onVideoFrame(@NonNull Contact contact, @NonNull Bitmap bitmap) {
        // Each frame replaces the contact's avatar and triggers a full list refresh.
        adapter.updateAvatar(contact, bitmap);
        if (isCreated) {

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onContactItemClick(int position) {

        // The first two rows of the list are not contacts.
        if (position >= 2) {

            // For example, position 5 maps to index 3, and positions 0 and 1 are rejected above.
            int index = position - 2;
            ArrayList contacts = this.contacts;
            if (index < contacts.size()) {
                BadgeAwareAvatar item = (BadgeAwareAvatar) contacts.get(index);
                // Reachability is checked again at tap time, since a contact's state may have
                // changed after the list was built.
                if (item.contact.isReachable()) {
                    openActivityWithId(ConversationActivity.class, "org.evroren.device.android.twinme.ContactId", item.contact.getId());

                    // The screen is closed after opening the conversation, so going back does not
                    // return here.
                    finish();

                    return true;
                }
            }
        }

        // False is returned for header rows, for positions past the end and for unreachable
        // contacts.
        return false;
    }
}
