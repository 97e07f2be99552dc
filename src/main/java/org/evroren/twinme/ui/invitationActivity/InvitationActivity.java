/*
 * Lets the user invite people to a profile, either by sending one SMS to contacts picked from the
 * address book or by sharing the invitation text through any app. The intent supplies the profile
 * name, twincode id and a first-invite flag, after which initView builds the list, search bar and
 * buttons and may ask AddressBookManager for access. Contacts flow from
 * addressBookManager.contacts into addressBookContacts, get narrowed by the search text into
 * displayedContacts, and that list is what InvitationAdapter shows; tapping rows moves items in
 * and out of selectedContacts. Permission results switch between a granted layout (search bar and
 * invite button shown) and a denied layout (contact button shown, taller header). Many adapter
 * updates are posted to itemListView so they run after the current layout pass rather than inside
 * it.
 */
package org.evroren.twinme.ui.invitationActivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Theme;

import org.evroren.evroren.util.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.TwinmeActivity;
import org.evroren.twinme.ui.ScanActivity;
import unnamed.PermissionType;

import models.ContactItem;
import models.ContactListener;

import services.AddressBookPresenter;
import services.AddressBookManager;

import org.evroren.twinme.utils.ConfirmDialog;

/**
 * Invitation activity.
 *
 * This use case allows to send invitation by sharing the link or sending SMSs from the address book.
 */
public class InvitationActivity extends TwinmeActivity implements AddressBookPresenter.Listener {

    /**
     * Header heights scaled by the theme ratios once, at class load: the taller one is used in the
     * denied state while contactView is visible, the shorter one once access is granted.
     */
    private static final int deniedAddressBookHeight = (int) (240f * Theme.HEIGHT_RATIO);
    private static final int grantedAddressBookHeight = (int) (112f * Theme.HEIGHT_RATIO);
    /**
     * Scaled by the width ratio, unlike the two header heights above.
     */
    private static final int searchViewHeight = (int) (112f * Theme.WIDTH_RATIO);

    private AddressBookPresenter invitationPresenter;

    private InvitationAdapter invitationAdapter;
    private RecyclerView itemListView;
    private LinearLayoutManager layoutManager;

    private AddressBookManager addressBookManager;

    private View inviteClickableView;
    private TextView inviteTextView;
    private View addressBookView;
    private View contactView;

    private View contentSearchView;
    private ImageView clearImageView;
    private EditText searchEditText;

    @Nullable
    private String profileName;
    @Nullable
    private UUID profileId;
    /**
     * Full contact list from the manager; stays null until access is granted, and updateSearch
     * skips filtering while it is null.
     */
    private List<ContactItem> addressBookContacts;
    /**
     * The list handed to the adapter: either the same instance as addressBookContacts or a
     * filtered list returned by the manager.
     */
    private List<ContactItem> displayedContacts = new ArrayList<>();
    /**
     * Holds the same ContactItem objects whose selected flag is set, so the flag and membership
     * here must be changed together.
     */
    private final List<ContactItem> selectedContacts = new ArrayList<>();
    /**
     * When true, initView asks for address book access even if permission is not yet held.
     */
    private boolean isFirstInvite = false;
    /**
     * Set only around the setText call in updateSearch, so the TextWatcher does not feed that text
     * back into updateSearch.
     */
    private boolean isSettingSearchText = false;
    private boolean hasAddressBookAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        profileName = intent.getStringExtra("org.evroren.device.android.twinme.ProfileName");
        profileId = UuidUtils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));
        isFirstInvite = intent.getBooleanExtra("org.evroren.device.android.twinme.IsFirstInvite", false);

        // initView runs before the presenter is created, so invitationAdapter and
        // addressBookManager already exist when presenter callbacks such as onContactUpdated
        // arrive.
        initView();

        invitationPresenter = new AddressBookPresenter(this, getTwinmeContext(), this);
    }

    @Override
    protected void onDestroy() {

        invitationPresenter.dispose();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Hides the keyboard when the screen loses focus, so it does not stay open over the next
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onContactUpdated(@NonNull ContactListener contactListener) {

        // The presenter maps the listener to an adapter position, and only that row is refreshed.
        int pos = invitationPresenter.getContactPosition(contactListener);

        invitationAdapter.updateContact(pos);
    }

    @Override
    public void onContactDeleted(@NonNull ContactListener contactListener) {

    }

    @Override
    public void onPermissionsGranted(@NonNull PermissionType[] permissionGranted) {

        super.onPermissionsGranted(permissionGranted);

        // Access counts as granted only if READ_CONTACTS is among the granted types; any other set
        // of grants clears the manager and switches to the denied layout.
        boolean hasPermission = false;
        for (PermissionType permission : permissionGranted) {
            if (permission == PermissionType.READ_CONTACTS) {
                hasPermission = true;
                break;
            }
        }
        if (hasPermission) {
            addressBookManager.load(getApplicationContext());
            hasAddressBookAccess = true;
        } else {
            addressBookManager.clear();
            hasAddressBookAccess = false;
        }

        // Granted layout shows the invite button and search bar and hides the contact button; the
        // denied layout does the reverse and uses the taller header.
        if (hasAddressBookAccess) {
            inviteClickableView.setVisibility(View.VISIBLE);
            contentSearchView.setVisibility(View.VISIBLE);
            contactView.setVisibility(View.GONE);
            ViewGroup.LayoutParams addressBookLayoutParams = addressBookView.getLayoutParams();
            addressBookLayoutParams.height = grantedAddressBookHeight;
            addressBookView.setLayoutParams(addressBookLayoutParams);
        } else {
            inviteClickableView.setVisibility(View.GONE);
            contentSearchView.setVisibility(View.GONE);
            contactView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams addressBookLayoutParams = addressBookView.getLayoutParams();
            addressBookLayoutParams.height = deniedAddressBookHeight;
            addressBookView.setLayoutParams(addressBookLayoutParams);
        }

        // The adapter learns the new access state after the current frame, not during this
        // callback.
        itemListView.post(this::refreshPermissionState);
    }

    private void initView() {

        Theme.applyTheme(this, getTwinmeApplication());

        setContentView(R.layout.invitation_activity);
        setStatusBarColor();
        setToolBar(R.id.invitation_activity_tool_bar);
        showToolBar(true);
        showBackButton(true);
        setBackgroundColor(Theme.BACKGROUND_COLOR);

        setTitle(getString(R.string.add_contact_activity_title));

        // The adapter reports the tapped row's list position, which indexes displayedContacts.
        InvitationAdapter.ContactSelectListener listener = position -> {
            toggleContactSelection(position);
        };

        // The adapter starts with the empty initial list; later setContacts calls replace it.
        invitationAdapter = new InvitationAdapter(this, displayedContacts, profileName, null, listener);

        itemListView = findViewById(R.id.invitation_activity_item_list_view);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        itemListView.setLayoutManager(layoutManager);
        itemListView.setAdapter(invitationAdapter);
        itemListView.setItemViewCacheSize(32);
        // With no item animator, full-list refreshes such as notifyDataSetChanged redraw rows
        // without change animations.
        itemListView.setItemAnimator(null);

        itemListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once two or more rows have scrolled off the top, the pinned addressBookView
                // appears; if the adapter's search field had focus, focus moves to searchEditText
                // with the caret at the end of its text.
                if (layoutManager.findFirstVisibleItemPosition() >= 2) {
                    addressBookView.setVisibility(View.VISIBLE);
                    if (!searchEditText.hasFocus() && invitationAdapter.isSearchFocused()) {
                        searchEditText.requestFocus();
                        searchEditText.setSelection(searchEditText.getText().length());
                    }

                } else {
                    // Scrolling back up hides the pinned header; if searchEditText had focus, the
                    // adapter is told its search field is focused, posted so it runs after this
                    // scroll pass.
                    if (searchEditText.hasFocus()) {
                        itemListView.post(this::updateAdapterSearch);
                    }
                    addressBookView.setVisibility(View.GONE);
                }
            }

            private void updateAdapterSearch() {

                invitationAdapter.setSearchFocused(true);
            }
        });

        addressBookView = findViewById(R.id.invitation_activity_add_contact_adress_book_view);
        addressBookView.setBackgroundColor(Color.WHITE);
        // Starts hidden; only the scroll listener above makes it visible.
        addressBookView.setVisibility(View.GONE);
        ViewGroup.LayoutParams addressBookLayoutParams = addressBookView.getLayoutParams();
        addressBookView.setLayoutParams(addressBookLayoutParams);

        contactView = findViewById(R.id.invitation_activity_contact_view);
        contactView.setOnClickListener(this::onContactClick);
        // An 11 dp corner radius converted with the system density; the eight values are the x and
        // y radii of the four corners.
        float radius = 11f * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shapeDrawable.getPaint().setColor(Theme.getMainColor());
        ViewCompat.setBackground(contactView, shapeDrawable);
        ViewGroup.LayoutParams layoutParams = contactView.getLayoutParams();
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        // Casts the same params object, so the parent layout must supply MarginLayoutParams or
        // this line throws ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contactView.getLayoutParams();
        marginLayoutParams.topMargin = (int) (12f * Theme.HEIGHT_RATIO);
        marginLayoutParams.bottomMargin = (int) (6f * Theme.HEIGHT_RATIO);

        TextView contactTitleView = findViewById(R.id.invitation_activity_contact_title_view);
        contactTitleView.setTypeface(Theme.FONT_TITLE.typeface);
        contactTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_TITLE.size);
        contactTitleView.setTextColor(Color.WHITE);

        TextView contactSubtitleView = findViewById(R.id.invitation_activity_contact_subtitle_view);
        contactSubtitleView.setTypeface(Theme.FONT_SUBTITLE.typeface);
        contactSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SUBTITLE.size);
        contactSubtitleView.setTextColor(Theme.SECONDARY_TEXT_COLOR);

        View searchView = findViewById(R.id.invitation_activity_search_view);
        ViewGroup.LayoutParams searchViewLayoutParams = searchView.getLayoutParams();
        searchViewLayoutParams.height = searchViewHeight;
        // The rounded grey background is applied only on Lollipop and later; older versions keep
        // the layout's background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            searchView.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.grey_search_rounded, this.getTheme()));
        }

        contentSearchView = findViewById(R.id.invitation_activity_content_search_view);
        contentSearchView.setBackgroundColor(Theme.SEARCH_BACKGROUND_COLOR);
        ViewGroup.LayoutParams contentSearchViewLayoutParams = contentSearchView.getLayoutParams();
        contentSearchViewLayoutParams.height = Theme.SEARCH_VIEW_HEIGHT;

        searchEditText = findViewById(R.id.invitation_activity_search_edit_text_view);
        searchEditText.setTypeface(Theme.FONT_SEARCH.typeface);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SEARCH.size);
        searchEditText.setTextColor(Theme.TEXT_COLOR);
        searchEditText.setHintTextColor(Theme.SECONDARY_TEXT_COLOR);
        // Every user edit re-runs the search with the current text, for example typing "an" calls
        // updateSearch("an", false).
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isSettingSearchText) {
                    updateSearch(s.toString(), false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        clearImageView = findViewById(R.id.invitation_activity_clear_image_view);
        clearImageView.setVisibility(View.GONE);
        clearImageView.setOnClickListener(this::onClearClick);

        inviteClickableView = findViewById(R.id.invitation_activity_invite_clickable_view);
        inviteClickableView.setOnClickListener(this::onInviteClick);

        inviteTextView = findViewById(R.id.invitation_activity_invite_text_view);
        inviteTextView.setTypeface(Theme.FONT_BUTTON.typeface);
        inviteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
        inviteTextView.setTextColor(Color.WHITE);
        // The invite label stays dimmed at half opacity until at least one contact is selected.
        inviteTextView.setAlpha(0.5f);

        progressBar = findViewById(R.id.invitation_activity_progress_bar);

        addressBookManager = new AddressBookManager();
        // Without the first-invite flag or an existing permission, no request is made until the
        // user taps contactView.
        if (isFirstInvite || addressBookManager.hasPermission(this)) {
            addressBookManager.requestAccess(this, this::onAddressBookResult);
        }
    }

    private void enableSelectionMode() {

        invitationAdapter.setSelectionMode(true);
    }

    private void disableSelectionMode() {

        invitationAdapter.setSelectionMode(false);
    }

    private void onContactClick(View view) {

        requestAddressBookAccess();
    }

    private void onClearClick(View view) {

        clearSearch();
    }

    private void onInviteClick(View view) {

        sendSmsInvitations();
    }

    private void refreshContactList() {

        invitationAdapter.setAddressBookAccess(hasAddressBookAccess);
        invitationAdapter.setContacts(displayedContacts);
    }

    /**
     * Result of the request made in initView; on success it also sets the granted layout, and the
     * list refresh is posted.
     */
    private void onAddressBookResult(boolean result) {

        if (result) {
            //get addressBook contacts
            addressBookContacts = addressBookManager.contacts;
            displayedContacts = addressBookContacts;
            hasAddressBookAccess = true;
            itemListView.post(this::refreshContactList);
            contactView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = addressBookView.getLayoutParams();
            layoutParams.height = grantedAddressBookHeight;
            addressBookView.setLayoutParams(layoutParams);

        } else {
            // On denial the contact button and the taller header are shown, and the user is told
            // with a dialog.
            contactView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = addressBookView.getLayoutParams();
            layoutParams.height = deniedAddressBookHeight;
            addressBookView.setLayoutParams(layoutParams);
            showAccessDeniedDialog();
        }
    }

    /**
     * Toggle selection state for the contact at the given position
     */
    private void toggleContactSelection(int listPosition) {
        // Positions outside displayedContacts are ignored, for example a tap reported after
        // filtering shortened the list.
        if (listPosition < 0 || listPosition >= displayedContacts.size()) {
            return;
        }

        ContactItem item = displayedContacts.get(listPosition);
        // Toggles both the item's flag and its membership in selectedContacts, keeping the two in
        // step.
        if (item.isSelected()) {
            item.setSelected(false);
            selectedContacts.remove(item);
        } else {
            item.setSelected(true);
            selectedContacts.add(item);
        }

        // For example, the first selection makes the size 1, which turns on selection mode and
        // brightens the invite label; deselecting it returns the size to 0 and reverses both.
        if (selectedContacts.size() > 0) {
            itemListView.post(this::enableSelectionMode);
            inviteTextView.setTypeface(Theme.FONT_BUTTON_SELECTED.typeface);
            inviteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON_SELECTED.size);
            inviteTextView.setAlpha(1f);
        } else {
            itemListView.post(this::disableSelectionMode);
            inviteTextView.setTypeface(Theme.FONT_BUTTON.typeface);
            inviteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
            inviteTextView.setAlpha(0.5f);
        }

        // Redraws every row now, while the selection-mode switch itself is posted and applies
        // after this refresh.
        invitationAdapter.notifyDataSetChanged();
    }

    private void updateSearchHeader() {

        invitationAdapter.setSearchFocused(true);
    }

    private void refreshPermissionState() {

        invitationAdapter.setAddressBookAccess(hasAddressBookAccess);
    }

    public void clearSearch() {

        // Setting "" fires the TextWatcher, which calls updateSearch("", false) and restores the
        // full contact list.
        searchEditText.setText("");
        clearImageView.setVisibility(View.GONE);
    }

    /**
     * Result of the request made by tapping contactView; unlike onAddressBookResult, it updates
     * the adapter directly and leaves the layout heights and button visibility as they are.
     */
    private void onAddressBookRequestResult(boolean result) {

        if (result) {
            addressBookContacts = addressBookManager.contacts;
            displayedContacts = addressBookContacts;
            hasAddressBookAccess = true;
            invitationAdapter.setAddressBookAccess(true);
            invitationAdapter.setContacts(displayedContacts);

        } else {
            showAccessDeniedDialog();
        }
    }

    /**
     * Runs posted from updateSearch; the adapter gets the search text first, then the list already
     * filtered by it.
     */
    private void filterContacts(@NonNull String searchText) {

        invitationAdapter.setSearchText(searchText);
        invitationAdapter.setContacts(displayedContacts);
    }

    public void requestAddressBookAccess() {

        // Once access is held, tapping contactView makes no new request.
        if (!hasAddressBookAccess) {
            addressBookManager.requestAccess(this, this::onAddressBookRequestResult);
        }
    }

    public void openScanActivity() {

        Intent intent = new Intent();
        intent.setClass(this, ScanActivity.class);
        // The profile id is passed as a string to the scan screen.
        intent.putExtra("org.evroren.device.android.twinme.ProfileId", profileId.toString());
        startActivity(intent);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sendSmsInvitations() {

        // With nothing selected, the invite button does nothing.
        if (selectedContacts.size() > 0) {

            // Replaces every '.' with U+2024 and every ':' with U+02D0 in the name placed in the
            // message, for example "a.b:c" becomes "a․bːc".
            String text = profileName.replace('.', '\u2024').replace(':', '\u02d0');
            // Joins all numbers of all selected contacts with ';', adding a separator only after
            // the first number; for example A with 111 and 222 and B with 333 give "111;222;333".
            StringBuilder encodedPhoneNumbers = new StringBuilder();
            for (ContactItem contactItem : selectedContacts) {
                if (!encodedPhoneNumbers.toString().equals("")) {
                    encodedPhoneNumbers.append(";");
                }
                encodedPhoneNumbers.append(TextUtils.join(";", contactItem.phoneNumbers));
            }

            // A single smsto URI addresses every selected number, with the formatted message in
            // the "sms_body" extra.
            Uri smsUri = Uri.parse("smsto:" + encodedPhoneNumbers);
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", String.format(getString(R.string.add_contact_activity_invite_message), getString(R.string.invitation_link_host), profileId.toString(), text));
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Log.e("InvitationActivity", " exception=" + exception);
            }

            // Resets the invite label and clears every selection after the send attempt, whatever
            // its outcome.
            inviteTextView.setTypeface(Theme.FONT_BUTTON.typeface);
            inviteTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_BUTTON.size);
            inviteTextView.setAlpha(0.5f);

            for (ContactItem contactItem : selectedContacts) {
                contactItem.setSelected(false);
            }
            selectedContacts.clear();
            itemListView.post(this::disableSelectionMode);

            invitationAdapter.notifyDataSetChanged();
        }
    }

    public void updateSearch(@NonNull String searchText, boolean updateSearchView) {

        // While the RecyclerView is computing its layout the call returns without filtering, so
        // that text is applied only on the next change.
        if (itemListView.isComputingLayout()) {
            return;
        }

        // For example, with "jo" typed the manager's filter result is displayed, and an empty text
        // restores the full list instance.
        if (addressBookContacts != null) {
            if (searchText.length() > 0) {
                displayedContacts = addressBookManager.filter(addressBookContacts, searchText);
            } else {
                displayedContacts = addressBookContacts;
            }
        }

        // When the caller wants the text mirrored into searchEditText, the guard flag is raised
        // around setText so the watcher skips it.
        if (updateSearchView) {
            isSettingSearchText = true;
            searchEditText.setText(searchText);
            isSettingSearchText = false;
            itemListView.post(this::updateSearchHeader);
        }

        // The clear icon shows exactly when the field holds text, judged after any mirroring
        // above.
        if (searchEditText.getText().toString().isEmpty()) {
            clearImageView.setVisibility(View.GONE);
        } else {
            clearImageView.setVisibility(View.VISIBLE);
        }

        // The filtered list reaches the adapter on a later frame; the lambda captures searchText
        // as passed in.
        itemListView.post(() -> filterContacts(searchText));
    }

    private void showAccessDeniedDialog() {

        ConfirmDialog messageDialog = new ConfirmDialog(this);
        // Back and outside taps cannot close the dialog; only its OK button dismisses it.
        messageDialog.setCancelable(false);
        messageDialog.setup(getString(R.string.contact_picker_activity_address_book_access_denied_title),
                Html.fromHtml(getString(R.string.contact_picker_activity_address_book_access_denied_message)),
                getString(R.string.application_ok), messageDialog::dismiss);

        messageDialog.show();
    }

    public void shareInvitation() {

        // Builds the same invitation message as the SMS path, with the same character
        // replacements, but sends it through the system chooser with a subject line.
        @NonNull String text = profileName.replace('.', '\u2024').replace(':', '\u02d0');
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.add_contact_activity_invite_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.add_contact_activity_invite_message), getString(R.string.invitation_link_host), profileId.toString(), text));
        startActivity(Intent.createChooser(sendIntent, null));
    }
}
