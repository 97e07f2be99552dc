/*
 * Shows the members of the group whose id arrives in the launching intent and lets the user add
 * members or open a per-member menu. On each resume groupService fetches the group, and onGetGroup
 * sets the add, edit and remove permissions, then either loads group details through a callback or
 * calls updateMembers directly. updateMembers rebuilds the shared members list and starts one
 * avatar load per member. A second path fills memberEntries: onGetGroupMemberInfoList stores the
 * per-member conversation items, onGetContacts maps contacts by id, and updateMemberList starts a
 * contact load for each matched entry. When the group is deleted or becomes indirect, groupDeleted
 * is set and the activity finishes immediately if resumed, or at the next onResume.
 */
package org.evroren.twinme.ui.groups;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;
import unnamed.AvatarItem;
import unnamed.BadgeAwareAvatar;
import unnamed.CallbackHolder;
import unnamed.ColorHelper;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.GroupPermission;
import unnamed.ContactWrapper;
import unnamed.Conversation;
import unnamed.ConversationItem;
import unnamed.Theme;
import unnamed.DescriptorId;
import unnamed.DispatchCallback;
import org.evroren.evroren.util.UuidUtils;
import unnamed.GroupDescriptor;
import unnamed.GroupMemberAdapter;
import unnamed.GroupMemberCallback;
import unnamed.GroupMemberObserver;
import unnamed.GroupMemberProxy;
import unnamed.MemberHeaderView;
import unnamed.GroupPermission;
import unnamed.GroupService;
import unnamed.MemberClickListener;
import unnamed.SwitchCallback;
import unnamed.TypedHolder;
import unnamed.BaseCallActivity;

public class GroupMemberActivity extends BaseCallActivity implements GroupMemberObserver, GroupMemberCallback {

    /**
     * Matched in onActivityResult to pick up a contact selection.
     */
    private static final int REQUEST_SELECT_CONTACT = 1;

    /**
     * Parsed with UuidUtils.parse; when it is null, onResume does not fetch anything.
     */
    public UUID groupId;
    public View overlayView;
    /**
     * Hidden until showMenuView opens it for a selected member.
     */
    public MenuGroupMemberView menuView;

    public GroupService groupService;

    // Current group information.
    public ContactInfo group;
    /**
     * Set in updateMembers from the group's own member entry.
     */
    public GroupMemberProxy member;
    public Bitmap avatar;
    /**
     * Lets a removal that arrives while the screen is not resumed be acted on in the next
     * onResume.
     */
    public boolean groupDeleted = false;
    /**
     * These start false and are set from the group descriptor in onGetGroup. canRemoveMembers
     * comes from CAN_UPDATE_GROUP, and all three are false for an indirect group.
     */
    public boolean canAddMembers = false;
    public boolean canEditMembers = false;
    public boolean canRemoveMembers = false;

    /**
     * Both lists are handed to the adapter as objects, so they are cleared and refilled in place
     * rather than replaced.
     */
    public final ArrayList members;
    public final ArrayList memberEntries;

    public BadgeAwareAvatar selectedMember;

    /**
     * Holds the selection string from the contact picker until onGetContacts adds those contacts
     * and clears it.
     */
    public String contactSelection;

    /**
     * Maps a conversation's contact id to its ConversationItem; it is null until
     * onGetGroupMemberInfoList first runs.
     */
    public HashMap memberInfos;
    /**
     * Maps contact id to Contact and is rebuilt on each onGetContacts; updateMemberList needs it
     * to match the entries of memberInfos.
     */
    public HashMap membersById;

    public GroupMemberAdapter memberAdapter;
    public RecyclerView memberListView;
    public View fallbackView;
    public Menu optionsMenu;
    /**
     * Set only at the end of onCreate, so updateMemberList touches the list view only once it
     * exists.
     */
    public boolean viewReady = false;

    public GroupMemberActivity() {

        members = new ArrayList<>();
        memberEntries = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String groupIdString = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        groupId = UuidUtils.parse(groupIdString);

        applyTheme(twinmeApplication);

        setContentView(R.layout.group_member_activity);
        resetStatusBar();
        styleToolbar(R.id.group_member_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);
        setTitle(getString(R.string.group_member_view_title));
        setBackgroundColorValue(Theme.backgroundColor);
        applyInsetsPadding(R.id.group_member_activity_layout, R.id.group_member_activity_tool_bar, R.id.group_member_activity_member_list_view, Theme.darkColor, false);

        fallbackView = findViewById(R.id.group_member_activity_fallback_view);
        // Inserted at index 1 of the activity layout.
        memberView = new MemberHeaderView(this);
        ((android.view.ViewGroup) findViewById(R.id.group_member_activity_layout)).addView(memberView, 1);

        RecyclerView.LayoutManager memberManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        memberListView = findViewById(R.id.group_member_activity_member_list_view);
        memberListView.setLayoutManager(memberManager);
        memberListView.setItemViewCacheSize(32); // Default value is 2
        memberListView.setItemAnimator(null); // Disable animator
        memberListView.setBackgroundColor(Theme.backgroundColor);

        overlayView = findViewById(R.id.group_member_activity_overlay_view);
        overlayView.setBackgroundColor(Theme.overlayColor);
        // The overlay tap uses tag 1 of MemberClickListener, and the add-member action uses tag 0.
        overlayView.setOnClickListener(new MemberClickListener(this, (byte) 1));

        menuView = (MenuGroupMemberView) findViewById(R.id.group_member_activity_menu_view);
        menuView.setVisibility(View.INVISIBLE);
        menuView.setObserver(this);
        menuView.setGroupMemberActivity(this);

        loadingIndicator = findViewById(R.id.group_member_activity_progress_bar);

        groupService = new GroupService(this, twinmeContext, this);

        TypedHolder memberHolder = new TypedHolder(this, (byte) 2);

        // The adapter gets the same members and memberEntries lists, so later in-place changes
        // show up after notifyDataSetChanged.
        memberAdapter = new GroupMemberAdapter(this, groupService, Theme.memberListColor, members, memberEntries, memberHolder);
        memberListView.setAdapter(memberAdapter);

        viewReady = true;
    }

    @Override
    public final void onDestroy() {

        groupService.dispose();

        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // Completes a finish that was deferred because the group was removed while the screen was
        // not resumed.
        if (groupDeleted) {
            finish();
            return;
        }

        if (groupId != null) {
            groupService.fetchGroup(groupId, false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_CONTACT) {

            // data may be null when the picker returns nothing. A non-null selection is stored and
            // a member refresh is requested, and onGetContacts consumes it.
            contactSelection = data != null ? data.getStringExtra("org.evroren.device.android.twinme.ContactSelection") : null;
            if (contactSelection != null) {
                groupService.refreshMembers();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Kept so that updateMemberList can restyle the add-member action after permissions
        // change.
        this.optionsMenu = menu;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.group_member_menu, menu);

        MenuItem menuItemAddMember = menu.findItem(R.id.add_member_action);
        ImageView itemActionMember = (ImageView) menuItemAddMember.getActionView();
        if (itemActionMember != null) {
            Resources resources = getResources();
            itemActionMember.setImageDrawable(resources.getDrawable(2131230950, null));
            itemActionMember.setPadding(Theme.ACTION_BAR_ICON_PADDING, 0, Theme.ACTION_BAR_ICON_PADDING, 0);
            itemActionMember.setOnClickListener(new MemberClickListener(this, (byte) 0));

            // The action is dimmed to half opacity when the user cannot add members.
            if (canAddMembers) {
                itemActionMember.setAlpha(1.0F);
            } else {
                itemActionMember.setAlpha(0.5F);
            }
        }
        return true;
    }

    //
    // Implement GroupMemberObserver methods
    //

    @Override
    public final void onUpdateGroup(ContactInfo contactInfo, Bitmap bitmap) {

        // Updates for other groups are ignored.
        if (!contactInfo.groupId.equals(groupId)) {
            return;
        }

        group = contactInfo;
        // An indirect group is treated as gone. If resumed, the activity finishes and stops here;
        // otherwise it keeps loading and onResume finishes it later.
        if (contactInfo.isIndirectGroup) {

            groupDeleted = true;

            if (resumed) {
                finish();
                return;
            }
        }

        String name = contactInfo.getName();
        if (name == null) {
            name = twinmeApplication.getString(R.string.application_unknown_name);
        }

        // Tag 9 selects the SwitchCallback branch for this group update.
        groupService.loadGroupDetails(contactInfo, new SwitchCallback(this, contactInfo, (byte) 9));
    }

    @Override
    public final void onGetGroup(ContactInfo contactInfo, List memberList, GroupDescriptor groupDescriptor) {

        group = contactInfo;

        if (!contactInfo.isIndirectGroup) {
            String name = contactInfo.getName();
            if (name == null) {
                name = twinmeApplication.getString(R.string.application_unknown_name);
            }

            // Each permission is read from the group descriptor; the three flags drive the add
            // action's opacity and the menu options.
            this.canAddMembers = groupDescriptor.hasPermission(GroupPermission.CAN_ADD_MEMBER);
            this.canEditMembers = groupDescriptor.hasPermission(GroupPermission.CAN_UPDATE_MEMBER);
            this.canRemoveMembers = groupDescriptor.hasPermission(GroupPermission.CAN_UPDATE_GROUP);
        } else {
            // An indirect group shows the fallback view with the default avatar and no
            // permissions.
            fallbackView.setVisibility(View.VISIBLE);

            String name = twinmeApplication.getString(R.string.application_unknown_name);
            this.avatar = twinmeApplication.getDefaultAvatar();
            this.canAddMembers = false;
            this.canEditMembers = false;
            this.canRemoveMembers = false;
        }

        // group was just set to contactInfo, so this tests the same flag. Only a non-indirect
        // group goes through loadGroupDetails; an indirect one is shown at once.
        if (!group.isIndirectGroup) {
            groupService.loadGroupDetails(contactInfo, new DispatchCallback(this, contactInfo, memberList, (byte) 23));
        } else {
            updateMembers(contactInfo, memberList);
        }
    }

    @Override
    public final void onLeaveGroup(ContactInfo contactInfo, UUID memberTwincodeId) {

        // Removes the first row whose member id equals the departed twincode id. The break after
        // List.remove keeps the iterator from being used again, which would throw
        // ConcurrentModificationException; if no row matches, the list is unchanged.
        List memberItems = memberAdapter.memberItems;
        Iterator iterator = memberItems.iterator();
        while (iterator.hasNext()) {
            AvatarItem item = (AvatarItem) iterator.next();
            if (item.member.getId().equals(memberTwincodeId)) {
                memberItems.remove(item);
                break;
            }
        }

        updateMemberList();

        // Leaving an indirect group is handled like a deletion.
        if (contactInfo.isIndirectGroup) {
            groupDeleted = true;
            if (resumed) {
                finish();
            }
        }
    }

    @Override
    public final void onErrorGroupNotFound() {

        // Only the fallback view is shown; the screen stays open.
        fallbackView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onGetGroupMemberContent(Conversation conversation, ConversationItem conversationItem) {

        // Content that arrives before the info map exists is dropped. A later item for the same
        // contact id replaces the earlier one.
        HashMap memberInfos = this.memberInfos;
        if (memberInfos != null) {
            memberInfos.put(conversation.getContactId(), conversationItem);
        }
    }

    @Override
    public final void onDeleteGroup(UUID groupId) {

        // Deletions of other groups are ignored.
        if (groupId.equals(this.groupId)) {
            groupDeleted = true;
            if (resumed) {
                finish();
            }
        }
    }

    //
    // Member list methods
    //

    public final void updateMembers(ContactInfo contactInfo, List<GroupMemberProxy> memberList) {

        // members is emptied before the avatar loads start, so the list is rebuilt from scratch
        // each time.
        members.clear();
        member = contactInfo.getMember();
        // With a membership, our own row is a BadgeAwareAvatar whose name is overridden by our
        // identity name in the group when one is set; otherwise the adapter binds the group
        // itself.
        if (contactInfo.hasMembership()) {
            memberAdapter.memberItem = new BadgeAwareAvatar(memberAdapter.activity.twinmeApplication, member, avatar);
            // Our row reads our name in the group.
            if (contactInfo.getIdentityName() != null) {
                memberAdapter.memberItem.name = contactInfo.getIdentityName();
            }
        } else {
            memberAdapter.bindGroup(member, avatar);
        }

        // With no members, only the list is refreshed and no avatar loads start.
        if (memberList.isEmpty()) {
            updateMemberList();

            return;
        }

        UUID groupId;
        // twincodeOutboundId is read while holding the lock on contactInfo.
        synchronized (contactInfo) {
            groupId = contactInfo.twincodeOutboundId;
        }

        // Every CallbackHolder of this pass shares one counter that starts at the member count,
        // for example 3 for three members.
        AtomicInteger counter = new AtomicInteger(memberList.size());
        for (GroupMemberProxy groupMember : memberList) {
            groupService.loadMemberAvatar(groupMember, new CallbackHolder(this, groupId, groupMember, counter, (byte) 8));
        }
    }

    public final void showMenuView(BadgeAwareAvatar item, boolean canEditMember, boolean canRemoveMember) {

        // The menu opens only while hidden, so a second tap while it is open is ignored.
        if (menuView.getVisibility() == View.INVISIBLE) {
            selectedMember = item;
            menuView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            menuView.openMenu(item, canEditMember, canRemoveMember);

            // The status bar color is the overlay color composited over the dark color, to match
            // the shown overlay.
            setBarColors(ColorHelper.compositeOver(Theme.overlayColor, Theme.darkColor), Theme.barColor);
        }
    }

    public final void updateMemberList() {

        if (optionsMenu != null) {
            MenuItem menuItemAddMember = optionsMenu.findItem(R.id.add_member_action);
            View actionView = menuItemAddMember.getActionView();
            if (actionView != null) {
                if (canAddMembers) {
                    actionView.setAlpha(1.0F);
                } else {
                    actionView.setAlpha(0.5F);
                }
            }
        }

        // memberEntries is emptied first. If the info map or the contact map is missing, or the
        // info map is empty, the list is refreshed with no entries and no loads start.
        memberEntries.clear();
        HashMap memberInfos = this.memberInfos;
        if (memberInfos == null || membersById == null || memberInfos.isEmpty()) {
            if (viewReady) {
                memberListView.requestLayout();
                memberAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The counter starts at the number of info entries, and entries whose contact id is not in
        // membersById start no load. For example, 3 entries with 2 known contacts give a counter
        // of 3 and 2 loads.
        AtomicInteger counter = new AtomicInteger(this.memberInfos.size());
        for (Map.Entry entry : (Set<Map.Entry>) this.memberInfos.entrySet()) {
            Contact member = (Contact) membersById.get(entry.getKey());
            if (member != null) {
                ConversationItem conversationItem = (ConversationItem) entry.getValue();
                DescriptorId descriptorId = conversationItem.descriptorId;
                ContactWrapper contactWrapper = new ContactWrapper(member);
                groupService.loadMemberContact(contactWrapper, new CallbackHolder(this, contactWrapper, conversationItem, counter, (byte) 7));
            }
        }
    }

    //
    // Implement GroupMemberObserver list methods
    //

    @Override
    public final void onGetContacts(List contacts) {

        // The pending picker selection is turned into contacts from this list, added to the group
        // once, then cleared so later contact lists do not add it again.
        String contactSelection = this.contactSelection;
        if (contactSelection != null) {
            ArrayList selectedContacts = AddGroupMemberActivity.findContactsFromIds(contactSelection, contacts);

            groupService.addMembers(selectedContacts);
            this.contactSelection = null;
        }

        // A new map replaces the old one, so contacts no longer returned drop out.
        membersById = new HashMap<>();
        for (Contact contact : (List<Contact>) contacts) {
            membersById.put(contact.id, contact);
        }

        updateMemberList();
    }

    @Override
    public final void onGetGroupMemberInfoList(HashMap memberInfos) {

        // Contacts are requested only when there are entries to match and no contact map yet.
        // Otherwise the stored map waits for the next updateMemberList.
        this.memberInfos = memberInfos;
        if (!memberInfos.isEmpty() && membersById == null) {
            groupService.refreshMembers();
        }
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int requestCode;

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int defaultFlags;

    /** The member's name as last loaded. */
    public String memberName;

    /** Shows the member's name and avatar once they are loaded. */
    public MemberHeaderView memberView;
}
