/*
 * Lets the user pick contacts to add to a group, showing every valid contact in a vertical list
 * and the picks in a horizontal strip above a bottom bar with a done button. onCreate reads the
 * intent extras, builds both lists over the shared availableMembers and selectedMembers lists, and
 * creates the GroupService presenter, which then loads contacts when opened from the menu and a
 * group when a group id is passed. The presenter answers through onGetContacts, onGetGroup,
 * onGetGroupMembers and onGetSpace, which fill the shared lists, the existing-member id set and
 * the group's limits. Taps go to onContactItemClick, which toggles a pick within the member limit.
 * Every change then goes through refreshSelection, which redraws both lists, the bottom bar and
 * the "count / limit" subtitle, and which does nothing until viewCreated is set.
 */
package org.evroren.twinme.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;
import unnamed.ActivityClickListener;
import unnamed.BaseCallActivity;
import unnamed.BadgeAwareAvatar;
import unnamed.Contact;
import unnamed.ContactListAdapter;
import unnamed.ContactAvatarCallback;
import unnamed.ContactChange;
import unnamed.ContactInfo;
import unnamed.ContactListListener;
import unnamed.DrawableUtils;
import org.evroren.evroren.util.UuidUtils;
import unnamed.GroupDescriptor;
import unnamed.GroupMemberListener;
import unnamed.GroupMemberProxy;
import unnamed.GroupService;
import unnamed.HeaderedItemAdapter;
import unnamed.TaskDispatcher;
import unnamed.ImageId;
import unnamed.ImageSource;
import unnamed.SelectableContact;
import unnamed.MemberAvatarCallback;
import unnamed.RecyclerTouchListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.Space;
import unnamed.Theme;
import unnamed.TwinmeActivity;

public class AddGroupMemberActivity extends BaseCallActivity implements ContactListListener, GroupMemberListener {
    public static final int NONE = 0;
    /**
     * Set only at the end of onCreate; onLayoutChanged, refreshDisplayConfig and refreshSelection
     * return early while it is false because the views they touch are not yet bound.
     */
    public boolean viewCreated = false;
    /**
     * Becomes true on the first focus gain after the views exist and is not reset in this class.
     */
    public boolean windowFocused = false;

    public GroupService presenter;
    public EditText searchEditText;
    public View clearImageView;
    public View searchView;
    public View bottomView;
    public RecyclerView contactListView;
    public ContactListAdapter contactAdapter;
    /**
     * Rows of the contact list; ContactListAdapter renders this list, and onContactItemClick
     * indexes it by the tapped position.
     */
    public final ArrayList availableMembers = new ArrayList<>();
    public HeaderedItemAdapter selectedAdapter;
    /**
     * Picks in the order they were made, which is why the strip scrolls to the last entry;
     * elements are added as SelectableContact but read as BadgeAwareAvatar to reach their contact.
     */
    public final ArrayList selectedMembers = new ArrayList<>();
    public RecyclerView selectedListView;
    /**
     * When true, contacts load at start, the strip shows a header, the bottom bar stays visible
     * even with no picks, and the displayed count adds one.
     */
    public boolean fromMenu = false;
    public String contactSelection;
    public ContactInfo contactInfo;
    /**
     * Ids of contacts already in the group; onGetGroupMembers replaces the set, and matching rows
     * are flagged inGroup so taps on them are refused.
     */
    public Set groupMemberIds = new HashSet<>();
    /**
     * Makes the avatar loading for existing members in refreshSelection run at most once.
     */
    public boolean membersInitialized = false;

    @Override
    public final boolean onHeaderClick() {

        // Header taps are not consumed here.
        return false;
    }

    @Override
    public final void onContentReady() {

        // bottomView is null until onCreate has bound the layout, so insets arriving earlier are
        // ignored.
        if (this.bottomView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.bottomView.getLayoutParams();
            // Only requests a layout pass when the inset actually changed.
            if (layoutParams.bottomMargin != this.bottomInset) {
                layoutParams.bottomMargin = this.bottomInset;
                this.bottomView.requestLayout();
            }
            layoutParams = (ViewGroup.MarginLayoutParams) this.contactListView.getLayoutParams();
            // When the bottom bar is visible it already sits above the inset, so the list needs no
            // bottom margin; otherwise the list takes the inset itself. refreshSelection applies
            // the same rule.
            if (!this.selectedMembers.isEmpty() || this.fromMenu) {
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = this.bottomInset;
            }
        }
    }

    @Override
    public final void onOverlayUpdate() {

        int rootColor = Theme.rootColor;
    }

    /**
     * Splits a comma-separated id string and returns the matching contacts in the order of the
     * ids; a null string gives an empty list and ids that do not parse are skipped. For example,
     * "A,x,A" with A matching one contact returns that contact twice.
     */
    public static ArrayList findContactsFromIds(String contactIds, List contacts) {

        ArrayList result = new ArrayList<>();
        if (contactIds != null) {
            String[] ids = contactIds.split(",");
            for (String id : ids) {
                UUID uuid = UuidUtils.parse(id);
                if (uuid != null) {
                    // Only the first contact matching the id is kept.
                    for (Iterator contactChangeIterator = contacts.iterator(); contactChangeIterator.hasNext(); ) {
                        ContactChange contactChange = (ContactChange) contactChangeIterator.next();
                        if (uuid.equals(contactChange.getId())) {
                            result.add(contactChange);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public final void onLayoutChanged() {

        // searchEditText is bound in onCreate, so font changes before that are dropped.
        if (!this.viewCreated) {

            return;
        }

        Theme.setFont(this.searchEditText, Theme.inputFont);
    }

    @Override
    public final void refreshDisplayConfig() {

        super.refreshDisplayConfig();

        if (!this.viewCreated) {

            return;
        }

        this.searchEditText.setTextColor(Theme.textColor);
        this.searchEditText.setHintTextColor(Theme.placeholderColor);

        // Rebinding every row of both lists lets them pick up the new theme colors.
        this.selectedAdapter.notifyItemRangeChanged(0, this.selectedMembers.size());
        this.contactAdapter.notifyItemRangeChanged(0, this.availableMembers.size());

        this.bottomView.setBackgroundColor(Theme.backgroundColor);
        this.searchView.setBackgroundColor(Theme.toolbarColor);
        this.contactListView.setBackgroundColor(Theme.listBackgroundColor);

        setStatusBarColor();

        setToolBar(R.id.add_group_member_activity_tool_bar);

        setBackgroundColor(Theme.listBackgroundColor);

        applyInsets(R.id.add_group_member_activity_layout, R.id.add_group_member_activity_tool_bar, R.id.add_group_member_activity_background, Theme.toolbarColor, false);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Both extras are read first because they decide whether contacts load, whether the strip
        // has a header and which contacts start selected.
        this.fromMenu = intent.getBooleanExtra("org.evroren.device.android.twinme.FromMenu", false);
        this.contactSelection = intent.getStringExtra("org.evroren.device.android.twinme.ContactSelection");

        applyTheme(this.application);

        setContentView(R.layout.add_group_member_activity);
        setStatusBarColor();

        setToolBar(R.id.add_group_member_activity_tool_bar);
        showToolBar(true);
        showBackButton(true);

        setTitle(getString(R.string.add_group_member_view_title));
        setBackgroundColor(Theme.listBackgroundColor);
        applyInsets(R.id.add_group_member_activity_layout, R.id.add_group_member_activity_tool_bar, R.id.add_group_member_activity_background, Theme.toolbarColor, false);

        findViewById(R.id.add_group_member_activity_background).setBackgroundColor(Theme.backgroundColor);

        final TextView titleView = (TextView) findViewById(R.id.toolbar_subtitle);
        if (titleView != null) {
            Theme.setTextFont(titleView, Theme.subtitleFont);
            titleView.setTextColor(Color.WHITE);
        }

        this.searchView = findViewById(R.id.add_group_member_activity_search_view);
        this.searchView.setBackgroundColor(Theme.toolbarColor);
        this.searchView.getLayoutParams().height = Theme.searchViewHeight;

        this.clearImageView = findViewById(R.id.add_group_member_activity_clear_image_view);
        this.clearImageView.setVisibility(View.GONE);
        this.clearImageView.setOnClickListener(new ActivityClickListener(this, (byte) 0));

        this.searchEditText = (EditText) findViewById(R.id.add_group_member_activity_search_edit_text_view);
        Theme.setFont(this.searchEditText, Theme.inputFont);
        this.searchEditText.setTextColor(Theme.textColor);
        this.searchEditText.setHintTextColor(Theme.placeholderColor);
        this.searchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 2));
        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, (byte) 1));

        // The strip gets its own LinearLayoutManager below because a layout manager can be
        // attached to only one RecyclerView.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        this.contactListView = (RecyclerView) findViewById(R.id.add_group_member_activity_list_view);
        this.contactListView.setLayoutManager(linearLayoutManager);
        this.contactListView.setItemViewCacheSize(32);
        // With no item animator, the frequent notifyDataSetChanged calls rebind rows without
        // change animations.
        this.contactListView.setItemAnimator(null);
        // The touch listener is given this activity as its listener, which implements
        // ContactListListener, so list taps arrive in onContactItemClick.
        this.contactListView.addOnItemTouchListener(new RecyclerTouchListener(this, this.contactListView, this));
        this.contactListView.setBackgroundColor(Theme.listBackgroundColor);

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        this.selectedListView = (RecyclerView) findViewById(R.id.add_group_member_activity_selected_list_view);
        this.selectedListView.setLayoutManager(linearLayoutManager);
        this.selectedListView.setItemViewCacheSize(32);
        this.selectedListView.setItemAnimator(null);

        this.bottomView = findViewById(R.id.add_group_member_activity_bottom_view);
        this.bottomView.setBackgroundColor(Theme.backgroundColor);

        findViewById(R.id.add_group_member_activity_bottom_header_view).setBackgroundColor(Theme.separatorColor);

        final View doneView = findViewById(R.id.add_group_member_activity_done_view);
        doneView.setOnClickListener(new ActivityClickListener(this, (byte) 1));
        ViewGroup.LayoutParams layoutParams = doneView.getLayoutParams();
        layoutParams.height = Theme.buttonHeight;
        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = Theme.buttonMargin;
        // The corner radius is half the button height, giving a pill shape; for example, a height
        // of 40 gives 20, times a density of 2.0 gives 40. RoundRectShape takes an x and a y
        // radius for each of the four corners, hence eight values.
        final int cornerRadius = (int) (0.5 * Theme.buttonHeight);
        float borderRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = new float[]{borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius, borderRadius,
                borderRadius};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(Theme.mainColor);
        doneView.setBackground(shapeDrawable);

        TextView textView = findViewById(R.id.add_group_member_activity_done_text_view);
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.applyTextStyle(textView, Theme.buttonFont, Color.WHITE);
        textLayoutParams.leftMargin = Theme.textMargin;
        textLayoutParams.rightMargin = Theme.textMargin;

        this.progressBar = (ProgressBar) findViewById(R.id.add_group_member_activity_progress_bar);

        // The presenter is created after the views and before the adapters because both adapters
        // take it.
        this.presenter = new GroupService(this, this.twinmeContext, this);

        this.contactAdapter = new ContactListAdapter(this, this.presenter, Theme.contactItemHeight, this.availableMembers);
        this.contactListView.setAdapter(this.contactAdapter);

        final Bitmap defaultGroupAvatar = this.application.getDefaultGroupAvatar();

        // The strip header is off by default and turned on only when opened from the menu, with
        // the default group avatar as its bitmap.
        final HeaderedItemAdapter headeredItemAdapter = new HeaderedItemAdapter(this, this.presenter, Theme.selectedItemHeight, this.selectedMembers, R.layout.add_group_member_selected_contact, 0, R.id.add_group_member_activity_contact_item_avatar_view, 0, 0, 0, 0);
        headeredItemAdapter.hasHeader = false;

        headeredItemAdapter.headerBitmap = defaultGroupAvatar;

        if (this.fromMenu) {
            headeredItemAdapter.hasHeader = true;
        }
        this.selectedAdapter = headeredItemAdapter;
        this.selectedListView.setAdapter(headeredItemAdapter);

        // Set before any load is started, so refreshSelection calls from the presenter's callbacks
        // are not skipped.
        this.viewCreated = true;

        if (this.fromMenu) {
            // Contacts are requested here only when opened from the menu.
            this.presenter.getContacts();
        }

        final String groupId = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (groupId != null) {

            // UUID.fromString throws IllegalArgumentException on a malformed id, unlike
            // UuidUtils.parse, whose null result findContactsFromIds skips.
            UUID groupUUID = UUID.fromString(groupId);
            this.presenter.getGroup(groupUUID, false);
        }
    }

    /**
     * Called when activity is destroyed
     */
    @Override
    public final void onDestroy() {

        // The presenter is disposed before the base class tears down the activity.
        this.presenter.dispose();

        super.onDestroy();
    }

    /**
     * Called when the current activity is being paused.
     */
    @Override
    public final void onPause() {

        super.onPause();

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the keyboard opened by the search field so it does not stay up after the
            // screen is left.
            inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Called when the current activity is being displayed or re-displayed to the user.
     */
    @Override
    public final void onResume() {

        super.onResume();

        // The presenter is resumed on every return to the foreground, not only the first.
        this.presenter.resume();
    }

    /**
     * Called after onResume, when the activity's window has gained focus
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        // Only the first focus gain after the views exist changes the flag.
        if (hasFocus && this.viewCreated && !this.windowFocused) {
            this.windowFocused = true;
        }
    }

    @Override
    public final boolean onContactItemClick(int position) {
        // Positions outside the current list are refused, for example when the list was rebuilt
        // after the touch began.
        if (position < 0 || position >= this.availableMembers.size()) {
            return false;
        }

        final SelectableContact availableMember = (SelectableContact) this.availableMembers.get(position);
        // Rows for existing group members cannot be toggled, and the click is reported as not
        // handled.
        if (!availableMember.inGroup) {
            if (availableMember.selected) {
                availableMember.selected = false;
                // The pick is matched by contact id rather than by identity, because after
                // onGetContacts rebuilds the rows the strip can still hold the older entry object
                // for the same contact.
                this.selectedMembers.removeIf(member -> ((BadgeAwareAvatar) member).contact.getId().equals(availableMember.contact.getId()));
            } else {

                // The limit is the group's maxGroupMembers property, defaulting to 20, or 20 when
                // no group has been loaded.
                long maxMemberCount = this.contactInfo != null ? (int) this.contactInfo.getLongProperty(20L, "maxGroupMembers") : 20L;

                // Without a loaded group, one slot is kept back. With a limit of 20, 19 picks is
                // the most without a group (18 + 1 < 20 allows the 19th), and 20 with one. A
                // refused pick shows the limit dialog and leaves the selection unchanged.
                if (this.selectedMembers.size() + (this.contactInfo != null ? 0 : 1) >= maxMemberCount) {

                    showConfirmationDialog(R.id.add_group_member_activity_layout, getString(R.string.deleted_account_view_warning),
                            String.format(getString(R.string.application_group_limit_reached), maxMemberCount), false, null);

                    return false;
                }
                availableMember.selected = true;
                this.selectedMembers.add(availableMember);
            }
            this.refreshSelection();
            // Keeps the newest pick, or the last remaining one after a removal, in view in the
            // strip.
            this.selectedListView.scrollToPosition(this.selectedMembers.size() - 1);

            return true;
        }

        return false;
    }

    public final void refreshSelection() {

        if (!this.viewCreated) {
            return;
        }

        // A full rebind is needed because the selected and inGroup flags of any row may have
        // changed.
        this.contactAdapter.notifyDataSetChanged();

        // Load once the avatars of the contacts that are already group members.
        if (!this.membersInitialized && !this.availableMembers.isEmpty() && !this.groupMemberIds.isEmpty()) {

            this.membersInitialized = true;

            // One counter, seeded with the number of member ids, is shared by all the avatar
            // callbacks; an id with no matching contact gets no callback.
            AtomicInteger count = new AtomicInteger(this.groupMemberIds.size());
            ArrayList contacts = this.contactAdapter.getContacts();
            for (Iterator ids = this.groupMemberIds.iterator(); ids.hasNext(); ) {
                final UUID groupMemberId = (UUID) ids.next();

                for (Object item : contacts) {
                    final ContactChange contactChange = (ContactChange) item;

                    if (contactChange.getId().equals(groupMemberId)) {
                        this.presenter.getContactImage(contactChange, new ContactAvatarCallback(this, contactChange, count, (byte) 1));
                        break;
                    }
                }
            }
        }

        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.contactListView.getLayoutParams();
        final int safeAreaBottomMargin = this.bottomInset;
        // Same margin rule as onContentReady: with no picks and not opened from the menu, the bar
        // and subtitle are hidden and the list takes the inset.
        if (selectedMembers.isEmpty() && !this.fromMenu) {
            this.contactListView.requestLayout();

            this.bottomView.setVisibility(View.GONE);

            layoutParams.bottomMargin = safeAreaBottomMargin;

            findViewById(R.id.toolbar_subtitle).setVisibility(View.GONE);
        } else {
            this.bottomView.setVisibility(View.VISIBLE);

            this.selectedListView.requestLayout();
            this.selectedAdapter.notifyDataSetChanged();

            layoutParams.bottomMargin = 0;

            findViewById(R.id.toolbar_subtitle).setVisibility(View.VISIBLE);
            final int selectedMemberCount = this.selectedMembers.size();

            // From the menu the count includes one extra slot, matching the slot kept back in
            // onContactItemClick; for example, 3 picks with the default limit show "4 / 20".
            final String currentMemberCount = String.valueOf(this.fromMenu ? selectedMemberCount + 1 : selectedMemberCount);
            // Uses the same limit formula as onContactItemClick, so the subtitle and the refusal
            // agree.
            final String maxMemberCount = String.valueOf(this.contactInfo != null ? (int) this.contactInfo.getLongProperty(20L, "maxGroupMembers") : 20L);
            final String memberCountInfo = currentMemberCount + " / " + maxMemberCount;

            final TextView subtitleView = (TextView) findViewById(R.id.toolbar_subtitle);
            subtitleView.setText(memberCountInfo);
        }
    }

    @Override
    public final void onGetGroupMembers(HashMap groupMembers) {

        // The key set of the member map becomes the existing-member id set, replacing any earlier
        // one.
        this.groupMemberIds = groupMembers.keySet();
        this.refreshSelection();
    }

    @Override
    public final void onGetGroup(ContactInfo contactInfo, List groupInfos, GroupDescriptor groupDescriptor) {

        this.contactInfo = contactInfo;

        // The shared counter covers the members plus the owner when there is one; for example,
        // four members and an owner give 5. The owner's callback gets 0 as its last argument and
        // each member's gets 1.
        GroupMemberProxy groupMemberOwner = contactInfo.getOwner();
        AtomicInteger count = new AtomicInteger(groupInfos.size());
        if (groupMemberOwner != null) {
            count.addAndGet(1);

            this.presenter.getMemberImage(groupMemberOwner, new MemberAvatarCallback(this, groupMemberOwner, count, (byte) 0));
        }

        for (Iterator groupInfosIterator = groupInfos.iterator(); groupInfosIterator.hasNext(); ) {
            GroupMemberProxy groupInfo = (GroupMemberProxy) groupInfosIterator.next();
            this.presenter.getMemberImage(groupInfo, new MemberAvatarCallback(this, groupInfo, count, (byte) 1));
        }
        // Refreshes so the subtitle uses the limit from the newly loaded group.
        this.refreshSelection();
    }

    @Override
    public final void onGetSpace(Space space) {

        ImageSource avatarId = space.getAvatar();
        // The space avatar is fetched only when opened from the menu, the only case where the
        // strip shows a header.
        if (avatarId != null && this.fromMenu) {
            this.presenter.getImage(avatarId, new TaskDispatcher(this, (byte) 5)::accept);
        }
    }

    @Override
    public final void onGetContacts(List contacts) {

        // Ids from the intent are merged with the current picks, so a reload keeps both.
        List selectedContacts = contactSelection != null ? findContactsFromIds(this.contactSelection, contacts) : new ArrayList<>();
        for (Object selectedMember : this.selectedMembers) {
            ContactChange member = ((BadgeAwareAvatar) selectedMember).contact;
            if (member instanceof Contact) {
                selectedContacts.add((Contact) member);
            }
        }

        // Rows are rebuilt from scratch, and contacts that fail isValid get no row.
        this.availableMembers.clear();
        for (Iterator contactsIterator = contacts.iterator(); contactsIterator.hasNext(); ) {
            Contact contact = (Contact) contactsIterator.next();

            if (contact.isValid()) {
                final UUID contactId = contact.id;
                SelectableContact contactItem = this.contactAdapter.addItem(contact, null);
                boolean selected = false;
                // Checks whether this contact is already picked, comparing by id against the
                // existing picks.
                for (Object selectedMember : this.selectedMembers) {
                    if (((BadgeAwareAvatar) selectedMember).contact.getId().equals(contactId)) {
                        selected = true;
                        break;
                    }
                }

                // A contact named in the intent and not yet picked is added to the picks; one
                // already picked only has its flag set on the new row, while the strip keeps its
                // earlier entry.
                if (selectedContacts.contains(contact) && !selected) {
                    contactItem.selected = true;
                    this.selectedMembers.add(contactItem);
                } else if (selected) {
                    contactItem.selected = true;
                }

                // Rows for existing members are flagged independently of selection, which makes
                // onContactItemClick refuse them.
                if (this.groupMemberIds.contains(contactId)) {
                    contactItem.inGroup = true;
                }
            }
        }

        // The progress indicator is hidden once the rows are built, before the redraw.
        this.hideProgressIndicator();
        this.refreshSelection();
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int activityState;
}
