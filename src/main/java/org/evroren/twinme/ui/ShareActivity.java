/*
 * Lets the user pick a contact or a group as the target for content handed to this activity, then
 * sends that content there and opens the conversation. Service callbacks fill two vertical lists
 * whose adapters are built over contactItems and groupItems, and the touch handler later indexes
 * those lists by position. A tap records the chosen item, collects any clip data URIs from the
 * launching intent into sharedFiles, and asks the group service for that target's conversation.
 * forwardToConversation then sends every collected file and any EXTRA_TEXT, opens
 * ConversationActivity for the selected item and finishes.
 */
package org.evroren.twinme.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.evroren.ConversationTypes;
import unnamed.ErrorCode;
import org.evroren.twinme.services.ContactService2;
import org.evroren.twinme.services.GroupService;
import models.ContactItem;
import org.evroren.twinme.ui.contactList.ContactListAdapter;
import org.evroren.twinme.ui.contactList.ContactTouchListener;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.utils.SharedFile;
import unnamed.Contact;
import unnamed.GroupInfo;
import unnamed.GroupMemberInfo;
import unnamed.ProfileCreationResult;
import unnamed.Theme;
import unnamed.TwinmeActivity;

public class ShareActivity extends TwinmeActivity implements ContactService2.ContactServiceListener,
        ContactTouchListener.ContactTouchCallback, GroupService.GroupServiceListener {

    /**
     * Card width in pixels for both adapters, scaled from 168 density-independent units: at
     * density 2.0 this is (int)(168 * 2.0) = 336 px. It reads Theme.DISPLAY_DENSITY once, when the
     * class loads, not per instance.
     */
    private static final int cardWidth = (int) (168f * Theme.DISPLAY_DENSITY);
    /**
     * Fixed height for both section titles, scaled the same way: 50 at density 3.0 gives 150 px.
     */
    private static final int titleHeight = (int) (50f * Theme.DISPLAY_DENSITY);

    private RecyclerView contactListView;
    private TextView contactListTitle;
    private RecyclerView groupListView;
    private TextView groupListTitle;

    /**
     * Set at the end of initViews. Until then the title helpers do nothing, so earlier updates
     * only reach the backing lists.
     */
    private boolean viewReady = false;
    /**
     * Makes the first-focus work in onWindowFocusChanged run once per activity instance.
     */
    private boolean focusHandled = false;

    private ContactService2 contactService;
    private GroupService groupService;

    private ContactListAdapter contactAdapter;
    private ContactListAdapter groupAdapter;
    /**
     * Backing lists passed to the adapters. onItemSelected indexes them with the tapped adapter
     * position, so their order must match what each list view shows.
     */
    private final List<ContactItem> contactItems = new ArrayList<>();
    private final List<ContactItem> groupItems = new ArrayList<>();

    /**
     * Target chosen by the last tap. forwardToConversation reads it to choose between a group and
     * a contact conversation, so it must be set before that callback runs.
     */
    private ContactItem selectedItem;

    /**
     * Cleared and refilled from the intent's clip data on each tap that finds clip data, so
     * repeated taps don't pile up duplicate files.
     */
    private final List<SharedFile> sharedFiles = new ArrayList<>();

    /**
     * True when the launching intent carries the forward-mode extra; it only changes the screen
     * title.
     */
    private boolean forwardMode = false;

    //
    // Private methods
    //

    private void initViews() {

        setContentView(R.layout.share_activity);

        TextView titleView = findViewById(R.id.share_activity_title_view);
        titleView.setTypeface(Theme.TITLE_FONT.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.TITLE_FONT.size);
        titleView.setTextColor(Theme.TEXT_COLOR);
        // In forward mode the layout's title text is replaced by the forward title. forwardMode
        // must already be set when this runs, which onCreate ensures.
        if (forwardMode) {
            titleView.setText(getString(R.string.conversation_activity_menu_item_view_forward_title));
        }

        setupBackButton(R.id.share_activity_back_label_view, R.id.share_activity_back_clickable_view, v -> goBack());
        contactListTitle = findViewById(R.id.share_activity_contact_list_title);
        contactListTitle.setTypeface(Theme.SECTION_TITLE_FONT.typeface);
        contactListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECTION_TITLE_FONT.size);
        contactListTitle.setTextColor(Theme.TEXT_COLOR);
        // Section title heights are forced to titleHeight in code, overriding the height the
        // layout declares.
        ViewGroup.LayoutParams layoutParams = contactListTitle.getLayoutParams();
        layoutParams.height = titleHeight;
        contactListTitle.setLayoutParams(layoutParams);

        groupListTitle = findViewById(R.id.share_activity_group_list_title);
        groupListTitle.setTypeface(Theme.SECTION_TITLE_FONT.typeface);
        groupListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECTION_TITLE_FONT.size);
        groupListTitle.setTextColor(Theme.TEXT_COLOR);
        layoutParams = groupListTitle.getLayoutParams();
        layoutParams.height = titleHeight;
        groupListTitle.setLayoutParams(layoutParams);

        groupAdapter = new ContactListAdapter(this, ShareActivity.cardWidth, groupItems, R.layout.main_activity_contact_item);
        RecyclerView.LayoutManager groupListManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupListView = findViewById(R.id.share_activity_group_list_view);
        groupListView.setLayoutManager(groupListManager);
        groupListView.setAdapter(groupAdapter);
        // Keeps up to 32 off-screen rows bound and sets no item animator, so refresh() redraws
        // rows without change animations.
        groupListView.setItemViewCacheSize(32);
        groupListView.setItemAnimator(null);
        // This one activity is the callback for both lists; onItemSelected tells them apart by
        // comparing the RecyclerView reference.
        RecyclerView.OnItemTouchListener groupListener = new ContactTouchListener(this, groupListView, this);
        groupListView.addOnItemTouchListener(groupListener);

        contactAdapter = new ContactListAdapter(this, ShareActivity.cardWidth, contactItems, R.layout.main_activity_contact_item);
        RecyclerView.LayoutManager contactsListManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        contactListView = findViewById(R.id.share_activity_contact_list_view);
        contactListView.setLayoutManager(contactsListManager);
        contactListView.setAdapter(contactAdapter);
        contactListView.setItemViewCacheSize(32);
        contactListView.setItemAnimator(null);
        RecyclerView.OnItemTouchListener contactListener = new ContactTouchListener(this, contactListView, this);
        contactListView.addOnItemTouchListener(contactListener);

        // Assigns the progress bar field inherited from the base activity.
        progressBar = findViewById(R.id.share_activity_progress_bar);

        // From here on the update helpers may touch the views.
        viewReady = true;



    }

    /**
     * Shows the contact section title only when at least one contact exists, so removing the last
     * contact hides it, then refreshes the adapter.
     */
    private void updateContactListTitle() {

        if (viewReady) {

            if (contactItems.size() > 0) {
                contactListTitle.setVisibility(View.VISIBLE);
            } else {
                contactListTitle.setVisibility(View.GONE);
            }

            contactAdapter.refresh();
        }
    }

    /**
     * Same visibility rule as for contacts, applied to the group section.
     */
    private void updateGroupListTitle() {

        if (viewReady) {

            if (groupItems.size() > 0) {
                groupListTitle.setVisibility(View.VISIBLE);
            } else {
                groupListTitle.setVisibility(View.GONE);
            }

            groupAdapter.refresh();
        }
    }

    private void markFocusHandled() {

        this.focusHandled = true;
    }

    //
    // Service listener methods
    //

    @Override
    public void addContacts(List<Contact> contacts) {

        // Contacts go in through the adapter, not straight into contactItems. Title and list are
        // refreshed once after the whole batch, not once per contact.
        for (Contact contact : contacts) {

            this.contactAdapter.addContact(contact);
        }

        updateContactListTitle();
    }

    @Override
    public void removeContact(UUID contactId) {

        // Removal is by id through the adapter; the title then hides if the list became empty.
        this.contactAdapter.remove(contactId);

        updateContactListTitle();
    }

    @Override
    public void onContactChanged(Contact contact) {
    }

    @Override
    public void onContactUpdated(Contact contact) {
    }

    @Override
    public void onContactDeleted(Contact contact) {
    }

    @Override
    public void clearLists() {

        // Only the backing lists are emptied here; titles and adapters are refreshed by the next
        // add or remove callback.
        this.contactItems.clear();
        this.groupItems.clear();
    }

    @Override
    public void addGroups(List<GroupInfo> groups) {

        // Each group goes in through the group adapter, then the title and list are refreshed
        // once.
        for (GroupInfo groupInfo : groups) {
            groupAdapter.addGroup(groupInfo);
        }

        updateGroupListTitle();
    }

    @Override
    public void onGroupUpdated(GroupInfo groupInfo) {
    }

    @Override
    public void onGroupJoined(GroupInfo groupInfo, ConversationTypes.GroupMember owner) {
    }

    @Override
    public void onGroupLeft(UUID groupId) {
    }

    @Override
    public void onGroupMemberChanged(UUID groupId, GroupMemberInfo memberInfo) {
    }

    @Override
    public void onConversationStarted(ConversationTypes.Conversation contact) {
    }

    @Override
    public void onProfileUpdated(ProfileCreationResult profileCreationResult) {
    }

    @Override
    public void onGroupMembersLoaded(GroupInfo group, List<GroupMemberInfo> members, ConversationTypes.GroupMember owner) {
    }

    @Override
    public void onConnectionChanged(boolean connected) {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onServiceReady() {
    }

    @Override
    public void onServiceError() {
    }

    @Override
    public void onConversationsLoaded(List<ConversationTypes.Conversation> conversations) {
    }

    @Override
    public void onConversationUpdated(ConversationTypes.Conversation conversation) {
    }

    @Override
    public void onConversationDeleted(ConversationTypes.Conversation conversation) {
    }

    @Override
    public void onDescriptorsLoaded(List<ConversationTypes.Descriptor> descriptors) {
    }

    @Override
    public void onDescriptorReceived(ConversationTypes.Descriptor descriptor) {
    }

    @Override
    public void onDescriptorDeleted(ConversationTypes.Descriptor descriptor) {
    }

    @Override
    public void onDescriptorRead(ConversationTypes.Descriptor descriptor) {
    }

    @Override
    public void onDescriptorSent(ConversationTypes.Descriptor descriptor) {
    }

    @Override
    public void onMemberAdded(ConversationTypes.GroupMember member, UUID memberTwincodeId) {
    }

    @Override
    public void onMemberRemoved(ConversationTypes.GroupMember member, UUID memberTwincodeId) {
    }

    @Override
    public void onMemberUpdated(ConversationTypes.GroupMember member, ConversationTypes.MemberUpdate updateType) {
    }

    @Override
    public void onDescriptorUpdated(ConversationTypes.Descriptor descriptor, ConversationTypes.DescriptorUpdate updatedType) {
    }

    @Override
    public void onDescriptorAnnotated(ConversationTypes.Descriptor descriptor) {
    }

    @Override
    public void onDataCleared() {
    }

    @Override
    public void onSyncComplete() {
    }

    @Override
    public void onRefreshRequested() {
    }

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both services get this activity as their listener and are created before the views
        // exist.
        this.contactService = new ContactService2(this, getTwinmeContext(), this);
        this.groupService = new GroupService(this, getTwinmeContext(), this);

        Intent intent = getIntent();
        // Only the presence of the extra matters; its value is never read.
        if (intent.hasExtra("org.evroren.device.android.twinme.ForwardMode")) {
            forwardMode = true;
        }

        // initViews runs after forwardMode is known because it picks the title from it.
        initViews();
    }

    @Override
    protected void onDestroy() {

        // Releases both services created in onCreate before the base class teardown.
        this.contactService.dispose();
        this.groupService.dispose();

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {

        super.onSaveInstanceState(state);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // markFocusHandled runs on the first focus gain after the views exist; later focus changes
        // do nothing.
        if (hasFocus) {
            if (viewReady && !focusHandled) {

                markFocusHandled();
            }
        }
    }

    @Override
    public void forwardToConversation(ConversationTypes.Conversation conversation) {

        // Files are sent through the group service in the order they were collected, each as an
        // image, a video or a named file.
        for (int i = 0; i < sharedFiles.size(); i++) {

            SharedFile sharedFile = sharedFiles.get(i);
            String path = sharedFile.getFileName();

            // Without a file name, one is built from the current time and the MIME type's
            // extension: image/png gives tmp<millis>.png, and an unknown or missing type gives
            // tmp<millis>.tmp.
            if (path == null) {

                String mimeType = sharedFile.getMimeType();
                String fileName = "tmp" + System.currentTimeMillis() + ".";
                if (mimeType != null) {
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String extension = myMime.getExtensionFromMimeType(mimeType);
                    path = fileName + (extension != null ? extension : "tmp");
                } else {
                    path = fileName + "tmp";
                }
            }

            // The first matching check wins, so an item that reports both image and video is sent
            // as an image.
            if (sharedFile.isImage()) {

                groupService.sendFile(sharedFile.getUri(), path, ConversationTypes.Descriptor.DescriptorType.IMAGE_DESCRIPTOR, false, getSendPolicy().getFilePolicy());
            } else if (sharedFile.isVideo()) {

                groupService.sendFile(sharedFile.getUri(), path, ConversationTypes.Descriptor.DescriptorType.VIDEO_DESCRIPTOR,  false, getSendPolicy().getFilePolicy());
            } else {

                groupService.sendFile(sharedFile.getUri(), path, ConversationTypes.Descriptor.DescriptorType.NAMED_FILE_DESCRIPTOR, false, getSendPolicy().getFilePolicy());
            }
        }

        // Text from EXTRA_TEXT is sent after all files, as a separate message.
        Intent intent = getIntent();
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {

            groupService.sendMessage(intent.getStringExtra(Intent.EXTRA_TEXT), getSendPolicy().getMessagePolicy());
        }

        Intent intentConversation = new Intent();
        intentConversation.setClass(this, ConversationActivity.class);
        // Requires selectedItem to have been set by onItemSelected. The conversation screen gets a
        // group id or a contact id depending on the originator, and finish() drops this picker
        // from the back stack.
        if (selectedItem.getOriginator().isGroup()) {
            intentConversation.putExtra("org.evroren.device.android.twinme.GroupId", selectedItem.getOriginator().getId().toString());
        } else {
            intentConversation.putExtra("org.evroren.device.android.twinme.ContactId", selectedItem.getOriginator().getId().toString());
        }
        startActivity(intentConversation);
        finish();
    }

    @Override
    public void removeGroup(UUID twincodeId) {

        // The group is removed by its id through the adapter, then the section title hides if none
        // remain.
        groupAdapter.remove(twincodeId);

        updateGroupListTitle();
    }

    @Override
    public void showFatalError(ErrorCode errorCode) {

        // Passes the error code, in string form, to FatalErrorActivity and closes this screen.
        Intent intent = new Intent();
        intent.setClass(this, FatalErrorActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ErrorId", errorCode.toString());
        startActivity(intent);
        finish();
    }

    //
    // Overrides ContactTouchListener.ContactTouchCallback methods
    //

    @Override
    public boolean onItemSelected(RecyclerView recyclerView, int position) {

        Intent intent = getIntent();
        // Files to share come only from the intent's clip data, and clip items without a URI are
        // skipped. The version check guards getClipData, which needs Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            sharedFiles.clear();

            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {

                    SharedFile sharedFile = new SharedFile(getApplicationContext(), uri);
                    sharedFiles.add(sharedFile);
                }
            }
        }

        // The tapped list decides which backing list the position indexes into and which
        // conversation lookup runs. The item is stored after the lookup is requested.
        if (recyclerView == contactListView) {

            groupService.getContactConversation(contactItems.get(position).getOriginator().getId());
            selectedItem = contactItems.get(position);
        } else if (recyclerView == groupListView) {

            groupService.getGroupConversation(groupItems.get(position).getOriginator().getId());
            selectedItem = groupItems.get(position);
        }

        return false;
    }

    @Override
    public boolean onItemLongPressed(RecyclerView recyclerView, int position, ContactTouchListener.ContactTouchEvent event) {

        return false;
    }

}
