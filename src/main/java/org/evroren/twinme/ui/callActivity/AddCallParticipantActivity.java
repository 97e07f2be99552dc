/*
 * Lets the user pick contacts to add to a call. The launching intent supplies a participant cap
 * and a comma-separated list of peer ids already in the call. ContactListPresenter loads contacts
 * and calls onListReady, which rebuilds the rows from contacts that have a peer and keeps earlier
 * selections. Peers already in the call are marked selected and pending. Tapping a row toggles its
 * selection within the cap, and refreshSelection keeps both adapters and the bottom bar in step.
 * The toolbar space button opens SpacesActivity in picker mode; the chosen space is fetched
 * through the presenter, and onImageReady stores it, redraws the button and reruns the presenter's
 * operations.
 */
package org.evroren.twinme.ui.callActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.SpacesActivity;

import unnamed.BadgeAwareAvatar;
import unnamed.BaseCallActivity;
import unnamed.BitmapCallback;
import unnamed.ClickHandler;
import unnamed.Contact;
import unnamed.ContactListListener;
import unnamed.ContactListPresenter;
import unnamed.ListCallback;
import unnamed.ContactListAdapter;
import unnamed.SelectableContact;
import unnamed.RecyclerTouchListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.HeaderedItemAdapter;
import unnamed.Space;
import unnamed.SpaceLookupCallback;
import unnamed.TaskDispatcher;
import unnamed.Theme;
import org.evroren.evroren.util.UuidUtils;

public class AddCallParticipantActivity extends BaseCallActivity implements ContactListListener, ListCallback, BitmapCallback {
    /**
     * Row avatar size in pixels, set in initViews and passed to the contact adapter.
     */
    public static int avatarSize;

    /**
     * Becomes true only at the end of onCreate, once every view and adapter exists;
     * refreshSelection does nothing before then.
     */
    public boolean initialized = false;
    public boolean focusHandled = false;
    public View bottomView;
    public ShapeableImageView spaceAvatarView;
    public View spaceNoAvatarView;
    public TextView defaultSpaceInitialView;
    public GradientDrawable spaceNoAvatarDrawable;
    public EditText searchEditText;
    public View clearImageView;
    public RecyclerView listView;
    public RecyclerView selectedListView;
    /**
     * Rows of the main list, rebuilt on each onListReady.
     */
    public final ArrayList<BadgeAwareAvatar> participants = new ArrayList<>();
    /**
     * Selected rows shown in the horizontal strip; it holds the same objects as participants, so a
     * toggled flag shows up in both lists.
     */
    public final ArrayList<BadgeAwareAvatar> selectedParticipants = new ArrayList<>();
    public ContactListAdapter participantAdapter;
    public HeaderedItemAdapter selectedAdapter;
    public ContactListPresenter controller;
    public Space currentSpace;
    /**
     * Peer ids of contacts already in the call, compared with getPeerTwincodeId.
     */
    public final ArrayList<UUID> contactIds = new ArrayList<>();

    /**
     * Participant cap from the intent; 0 turns the cap check off.
     */
    public int maxParticipants = 0;

    @Override
    public final void initViews() {
        // Scales a base of 120 by the height ratio: a ratio of 0.5 gives 60 px.
        avatarSize = (int) (120 * Theme.HEIGHT_RATIO);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra gives 0, which means no cap.
        this.maxParticipants = intent.getIntExtra("org.evroren.device.android.twinme.MaxNumberCount", 0);
        String contactSelection = intent.getStringExtra("org.evroren.device.android.twinme.ContactSelection");
        if (contactSelection != null) {
            final String[] ids = contactSelection.split(",");
            for (String item : ids) {
                UUID id = UuidUtils.toUUID(item);
                contactIds.add(id);
            }
        }

        applyTheme(application);

        setContentView(R.layout.add_call_participant_activity);
        resetStatusBar();
        styleToolbar(R.id.add_call_participant_activity_tool_bar);
        setLoadingVisible(true);

        setupBackButton(true);
        setTitle(getString(R.string.add_call_participant_view_title));
        setBackgroundColorValue(Theme.LIST_BACKGROUND_COLOR);
        applyInsetsPadding(R.id.add_call_participant_activity_layout, R.id.add_call_participant_activity_tool_bar, R.id.add_call_participant_activity_background, Theme.TOOLBAR_COLOR, false);

        View searchView = findViewById(R.id.add_call_participant_activity_background);
        searchView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        searchView = findViewById(R.id.add_call_participant_activity_search_view);
        searchView.setBackgroundColor(Theme.TOOLBAR_COLOR);
        ViewGroup.LayoutParams layoutParams = searchView.getLayoutParams();
        layoutParams.height = Theme.SEARCH_VIEW_HEIGHT;

        this.clearImageView = findViewById(R.id.add_call_participant_activity_clear_image_view);
        clearImageView.setVisibility(View.GONE);
        clearImageView.setOnClickListener(new ClickHandler(this, (byte) 0));

        this.searchEditText = findViewById(R.id.add_call_participant_activity_search_edit_text_view);
        Theme.applyFont(searchEditText, Theme.SEARCH_FONT);
        searchEditText.setTextColor(Theme.TEXT_COLOR);
        searchEditText.setHintTextColor(Theme.PLACEHOLDER_COLOR);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 0));
        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, (byte) 0));

        this.bottomView = findViewById(R.id.add_call_participant_activity_bottom_view);
        bottomView.setBackgroundColor(Theme.BACKGROUND_COLOR);
        this.findViewById(R.id.add_call_participant_activity_bottom_header_view).setBackgroundColor(Theme.SEPARATOR_COLOR);
        View doneView = findViewById(R.id.add_call_participant_activity_done_view);
        doneView.setOnClickListener(new ClickHandler(this, (byte) 1));
        layoutParams = doneView.getLayoutParams();
        layoutParams.height = Theme.BUTTON_HEIGHT;
        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = Theme.STANDARD_MARGIN;

        // Half the button height, scaled by screen density: a height of 80 at density 2 gives a
        // radius of 80, and the same radius at every corner makes the button pill-shaped.
        float vRadius =  (int) (0.5 * Theme.BUTTON_HEIGHT) * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = {vRadius, vRadius, vRadius, vRadius, vRadius, vRadius, vRadius, vRadius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Theme.MAIN_COLOR);
        doneView.setBackground(shapeDrawable);

        final TextView doneTextView = findViewById(R.id.add_call_participant_activity_done_text_view);
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) Theme.styleText(doneTextView, Theme.BUTTON_FONT, Color.WHITE);
        marginLayoutParams.leftMargin = Theme.TEXT_MARGIN;
        marginLayoutParams.rightMargin = Theme.TEXT_MARGIN;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView = findViewById(R.id.add_call_participant_activity_list_view);
        listView.setLayoutManager(layoutManager);
        listView.setItemViewCacheSize(32);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.LIST_BACKGROUND_COLOR);
        RecyclerTouchListener recyclerTouchListener = new RecyclerTouchListener(this, listView, this);
        listView.addOnItemTouchListener(recyclerTouchListener);

        // The selected strip scrolls horizontally, unlike the vertical contact list.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedListView = findViewById(R.id.add_call_participant_activity_selected_list_view);
        selectedListView.setLayoutManager(layoutManager);
        selectedListView.setItemViewCacheSize(32);
        selectedListView.setItemAnimator(null);
        layoutParams = selectedListView.getLayoutParams();
        layoutParams.height = Theme.SELECTED_ITEM_SIZE;
        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = Theme.SELECTED_ITEM_SIZE + Theme.STANDARD_MARGIN * 2;

        this.loadingIndicator = (ProgressBar) findViewById(R.id.add_call_participant_activity_progress_bar);

        this.controller = new ContactListPresenter(this, services, this);
        this.participantAdapter = new ContactListAdapter(this, controller, avatarSize, participants);
        this.listView.setAdapter(participantAdapter);
        // Both adapters share the one presenter.
        this.selectedAdapter = new HeaderedItemAdapter(this, controller, Theme.SELECTED_ITEM_SIZE, selectedParticipants, R.layout.add_group_member_selected_contact, 0, R.id.add_group_member_activity_contact_item_avatar_view, 0, 0, 0, 0);
        this.selectedListView.setAdapter(selectedAdapter);
        this.initialized = true;
    }

    @Override
    public final void onContentReady() {
        if (bottomView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            // The bottom bar's margin follows lastRequestCode, and a new layout is requested only
            // when the value changed.
            if (layoutParams.bottomMargin != lastRequestCode) {
                layoutParams.bottomMargin = lastRequestCode;
                bottomView.requestLayout();
            }
            layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            // The list sits above the bottom bar only when something is selected; with an empty
            // selection it takes the same margin as the bar.
            if (selectedParticipants.isEmpty()) {
                layoutParams.bottomMargin = lastRequestCode;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }
    }

    @Override
    public final void onStopped() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches openSpacePicker.
        if (requestCode == 1) {
            String localCurrentSpaceId = null;
            if (data != null) {
                localCurrentSpaceId = data.getStringExtra("org.evroren.device.android.twinme.SpaceSelection");
            }
            if (localCurrentSpaceId != null) {
                final ContactListPresenter controller = this.controller;
                // UUID.fromString throws IllegalArgumentException if the returned id is malformed.
                final UUID spaceId = UUID.fromString(localCurrentSpaceId);
                controller.showProgress();
                // The progress indicator is shown before the lookup, whose result goes to
                // SpaceLookupCallback.
                controller.services.getSpace(spaceId, new SpaceLookupCallback(controller, (byte) 0));
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The presenter is disposed before the base class tears the activity down.
        controller.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the keyboard opened by the search field when the screen is left.
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public final boolean onHeaderClick() {
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && initialized && !focusHandled) {
            focusHandled = true;
        }
    }

    @Override
    public final boolean onContactItemClick(int position) {

        // Positions outside the participants list are rejected without any change.
        if (position < 0 || position >= participants.size()) {
            return false;
        }

        final SelectableContact item = (SelectableContact) participants.get(position);
        // Pending rows, which are peers already in the call, cannot be toggled.
        if (item.pending) {
            return false;
        }

        if (item.selected) {
            item.selected = false;
            selectedParticipants.remove(item);
        } else {
            ArrayList list = collectSelectedContactIds();
            // Counts peers already in the call, new picks and this tap: with 2 in the call and 1
            // new pick, the count is 4, so a cap of 4 refuses this tap.
            int callCount = contactIds.size() + list.size() + 1;
            if (callCount >= maxParticipants && maxParticipants != 0) {
                final String title = getString(R.string.deleted_account_view_warning);
                final String message = String.format(getString(R.string.call_view_max_participant_message), maxParticipants);

                // Shows the warning and returns false, leaving the selection unchanged.
                showConfirmationDialog(R.id.add_call_participant_activity_layout, title, message, false, null);
                return false;
            }

            item.selected = true;
            selectedParticipants.add(item);
        }
        refreshSelection();
        selectedListView.scrollToPosition(selectedParticipants.size() - 1);
        return true;
    }

    /**
     * Returns contact ids of the selected rows, skipping peers already in the call, so only new
     * picks are counted.
     */
    public final ArrayList collectSelectedContactIds() {
        ArrayList collectSelectedContactIds = new ArrayList();
        for (BadgeAwareAvatar participant: selectedParticipants) {
            Contact contact = (Contact) participant.contact;
            if (contactIds.contains(contact.getPeerTwincodeId())) {
                continue;
            }
            collectSelectedContactIds.add(contact.id);
        }
        return collectSelectedContactIds;
    }

    public final void refreshSelection() {

        // Views and adapters are null until onCreate finishes.
        if (!initialized) {
            return;
        }

        this.participantAdapter.notifyDataSetChanged();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
        // With nothing selected, the bottom bar hides and the list takes its margin; otherwise the
        // bar shows and the strip refreshes.
        if (selectedParticipants.isEmpty()) {
            listView.requestLayout();
            bottomView.setVisibility(View.GONE);
            layoutParams.bottomMargin = lastRequestCode;
        } else {
            bottomView.setVisibility(View.VISIBLE);
            this.selectedAdapter.notifyDataSetChanged();
            layoutParams.bottomMargin = 0;
        }
    }

    @Override
    public final void onListReady(@NonNull List contacts) {

        // Rows are rebuilt from scratch, and selectedParticipants carries the selection across
        // reloads.
        this.participants.clear();
        for (Contact contact : (List<Contact>) contacts) {
            // Contacts without a peer get no row.
            if (contact.hasPeer()) {
                SelectableContact item = participantAdapter.addItem(contact, null);
                boolean found = false;
                for (final BadgeAwareAvatar selectedContact: selectedParticipants) {
                    // Earlier selections are matched by contact id, because the row objects are
                    // new on each load.
                    if (selectedContact.contact.getId().equals(contact.id)) {
                        found = true;
                        break;
                    }
                }
                // A peer already in the call is added to the selection once, as pending; on a
                // reload it stays pending. A contact selected before the reload stays selected.
                if (contactIds.contains(contact.getPeerTwincodeId()) && !found) {
                    item.selected = true;
                    item.pending = true;
                    this.selectedParticipants.add(item);
                } else if (found) {
                    item.selected = true;
                    item.pending = contactIds.contains(contact.getPeerTwincodeId());
                }
            }
        }
        hideLoading();
        refreshSelection();
    }

    @Override
    public final void onImageReady(Space space, Bitmap bitmap) {
        this.currentSpace = space;
        updateSpaceButton();

        final ContactListPresenter controller = this.controller;
        // Marks work bit 4 and clears the 4 and 8 bits of state, so the presenter's queued
        // operations run again for the new space.
        controller.work |= 4;
        controller.state &= ~0xc;
        controller.showProgress();
        controller.runOperations();
    }

    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.add_call_participant_menu, menu);

        MenuItem itemToAdd = menu.findItem(R.id.space_action);
        View view = itemToAdd.getActionView();
        if (view != null) {
            ArrayList<Space> mSpaces = this.controller.spaces;
            int countSpaces = 0;
            for (Space space : mSpaces) {
                // Hidden spaces are not counted; with one visible space or none, the button is
                // hidden and gets no handlers.
                if (!space.getSpaceSettings().hidden) {
                    countSpaces++;
                }
            }

            if (countSpaces <= 1) {
                itemToAdd.setVisible(false);
                return true;
            }

            view.setPadding(Theme.STANDARD_MARGIN, 0, Theme.STANDARD_MARGIN, 0);

            view.setOnClickListener(new ClickHandler(this, (byte) 2));

            this.spaceAvatarView = view.findViewById(R.id.toolbar_space_item_avatar_view);
            if (this.spaceAvatarView != null) {
                // Rounds the avatar's corners by 8 dp.
                float vRadius = Resources.getSystem().getDisplayMetrics().density * 8;
                ShapeableImageView imageView = this.spaceAvatarView;
                ShapeAppearanceModel shapeAppearanceModel = imageView.getShapeAppearanceModel();
                ShapeAppearanceModel.Builder builder = shapeAppearanceModel.toBuilder();
                builder.setAllCornerSizes(vRadius);
                imageView.setShapeAppearanceModel(builder.build());
                this.spaceAvatarView.setOnClickListener(new ClickHandler(this, (byte) 3));
            }
            this.spaceNoAvatarView = view.findViewById(R.id.toolbar_space_item_no_avatar_view);
            if (this.spaceNoAvatarView != null) {
                this.spaceNoAvatarDrawable = new GradientDrawable();
                this.spaceNoAvatarDrawable.mutate();
                this.spaceNoAvatarDrawable.setStroke((int) (2 * Resources.getSystem().getDisplayMetrics().density), Color.WHITE);
                this.spaceNoAvatarDrawable.setColor(Theme.DEFAULT_SPACE_COLOR);
                this.spaceNoAvatarDrawable.setShape(GradientDrawable.RECTANGLE);
                this.spaceNoAvatarView.setBackground(spaceNoAvatarDrawable);
                this.spaceNoAvatarView.setOnClickListener(new ClickHandler(this, (byte) 4));
            }

            this.defaultSpaceInitialView = view.findViewById(R.id.toolbar_space_item_no_avatar_text_view);
            if (this.defaultSpaceInitialView != null) {
                this.defaultSpaceInitialView.setTypeface(Theme.BUTTON_FONT.typeface);
                this.defaultSpaceInitialView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.BUTTON_FONT.size);
                this.defaultSpaceInitialView.setTextColor(Color.WHITE);
            }

            // A space that arrived before the menu existed is drawn now, because updateSpaceButton
            // needs these views.
            if (currentSpace != null) {
                updateSpaceButton();
            }
        }

        return true;
    }

    public final void openSpacePicker() {
        Intent intent = new Intent();
        intent.putExtra("org.evroren.device.android.twinme.PickerMode", true);
        intent.setClass(this, SpacesActivity.class);
        startActivityForResult(intent, 1);
    }

    public final void updateSpaceButton() {
        // Does nothing until there is a space and all three toolbar views exist.
        if (this.currentSpace == null || this.spaceAvatarView == null || this.spaceNoAvatarView == null || this.defaultSpaceInitialView == null) {
            return;
        }

        float radius = Resources.getSystem().getDisplayMetrics().density * 8;
        float[] radii = new float[8];
        Arrays.fill(radii, radius);

        // Display the space avatar or the initial if none.
        if (this.currentSpace.hasAvatar()) {
            this.spaceAvatarView.setVisibility(View.VISIBLE);
            this.spaceNoAvatarView.setVisibility(View.GONE);
            // The avatar bitmap is loaded through the presenter, with the result sent to
            // TaskDispatcher.
            controller.getSpaceImage(currentSpace, new TaskDispatcher(this, (byte) 4));
            this.defaultSpaceInitialView.setVisibility(View.GONE);
        } else {
            this.spaceNoAvatarDrawable.setCornerRadii(radii);
            this.spaceAvatarView.setVisibility(View.GONE);
            this.spaceNoAvatarView.setVisibility(View.VISIBLE);
            this.defaultSpaceInitialView.setVisibility(View.VISIBLE);

            final String name = this.currentSpace.getName();
            // An empty name leaves the previous initial in place.
            if (!name.isEmpty()) {
                // Shows the first character in upper case, so "work" gives "W".
                this.defaultSpaceInitialView.setText(name.substring(0, 1).toUpperCase());
            }
            // The placeholder's fill comes from the colour saved in the space settings.
            this.spaceNoAvatarDrawable.setColor(Theme.parseColor(currentSpace.getSpaceSettings().color));
        }
    }
}
