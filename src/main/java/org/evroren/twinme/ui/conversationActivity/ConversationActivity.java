package org.evroren.twinme.ui.conversationActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.skred.app.R;
import tasks.ImageSaveTask;

import org.evroren.twinme.ui.baseItemActivity.ItemAdapter;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ItemSelectedActionView;
import org.evroren.twinme.ui.fullscreenImageActivity.FullscreenImageActivity;
import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.FileInfo;

import unnamed.ActivityHolder;
import unnamed.CallbackDispatcher2;
import unnamed.CallbackDispatcher;
import unnamed.Connection2;
import unnamed.ContainerRelativeLayout;
import unnamed.ConversationClickListener2;
import unnamed.ErrorCode;
import unnamed.FileSaveTask;
import unnamed.ColorHelper;
import unnamed.GlobalLayoutDispatcher;
import unnamed.InfoViewObserver;
import unnamed.PremiumFeatureView;
import unnamed.PremiumServiceContent;
import unnamed.LayoutChangeDispatcher;
import unnamed.MenuActionItem;
import unnamed.ProtocolHelper;
import unnamed.AnnotationEntry;
import unnamed.ReactionType;
import unnamed.ReplySwipeCallback;
import unnamed.TaskRunnable2;
import unnamed.AbstractEvrorenImpl;
import unnamed.AppearanceSettings;
import unnamed.AttachmentType;
import unnamed.BottomMenuView;
import unnamed.AudioDescriptor;
import unnamed.CacheEntry;
import unnamed.Choice;
import unnamed.CompletionListener;
import unnamed.Contact;
import unnamed.ContactChange;
import unnamed.ConversationSettings;
import unnamed.ConversationEvent;
import unnamed.ConversationHost;
import unnamed.ConversationItem;
import unnamed.GroupInvitationDescriptor;
import unnamed.ConversationItemBase;
import unnamed.ConversationPreferences;
import unnamed.ConversationActivityService;
import unnamed.Descriptor;
import unnamed.DescriptorActionTask;
import unnamed.DescriptorId;
import unnamed.DescriptorType;
import unnamed.GeolocationDescriptor;
import unnamed.Group;
import unnamed.ImageMedia;
import unnamed.ItemType;
import unnamed.LinkPreviewHolder;
import unnamed.KeyLink;
import unnamed.ItemSelectedObserver;
import unnamed.MediaDescriptor;
import unnamed.MediaPreview;
import unnamed.NamedFileDescriptor;
import unnamed.ObjectDescriptor;
import unnamed.ParticipantRecord;
import unnamed.InvitationContactItem;
import unnamed.PeerInvitationContactItem;
import unnamed.PeerInvitationItem;
import unnamed.PermissionType;
import unnamed.PhotoViewHolder;
import unnamed.PollData;
import unnamed.PollDescriptor;
import unnamed.PollInfo;
import unnamed.PollResultView;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.Theme;
import unnamed.TwinmeContext;
import unnamed.VideoDescriptor;

/**
 * The conversation screen: a contact's or group's items in a list, the message editor and its menus.
 */
public class ConversationActivity extends ConversationItemBase implements ItemSelectedObserver {

    // Request codes of the pickers and previews that this screen starts; onActivityResult
    // dispatches on them.
    public static final int REQUEST_CODE = 1;
    public static final int INITIAL_STATE = 0;
    public static final int DEFAULT_STATE = 0;
    public static final int DESIGN_VALUE = 0;
    public static int requestCode = REQUEST_CODE;
    public static int requestCounter = 0;
    public static int initialValue = 0;
    public static int actionMenuWidth = (int) (Theme.displayWidth * 0.5F);
    public static int menuReactionMargin = (int) (12 * Theme.scaleVertical);
    public static int editTextBorderColor = Theme.accentColor;
    public static int confirmEditColor = Theme.accentColor;

    private static final int PAGE_THRESHOLD = 5;

    public final ArrayList<ConversationItem> items = new ArrayList<>();
    public final ArrayList<ConversationItem> selectedItems = new ArrayList<>();
    public final HashMap<UUID, Object> members = new HashMap<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Context context;

    public UUID contactId;
    public UUID groupId;
    public ContactChange contact;
    public Object subject;
    /** The contact or group of the conversation, once loaded. */
    public ContactChange originator;
    public Space space;
    public ConversationEvent conversation;
    public ConversationActivityService conversationService;
    public ConversationActivityService baseService;
    public ConversationActivityService conversationCallback;
    /** Gives the avatars of the voters of a poll. */
    public ConversationActivityService avatarProvider;
    /** The poll whose results are asked for and shown over the conversation, null when none. */
    public PollData pollDialog;
    public AbstractEvrorenImpl services;

    public ItemAdapter adapter;
    public ItemAdapter itemAdapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView listView;
    public ViewGroup listContainer;
    public View emptyView;
    public View rootLayout;
    public View toolbarView;
    public View headerView;
    public View footerView;
    public View inputView;
    public View optionsView;
    public View attachmentsView;
    public View sendView;
    public View editMessageView;
    public View editCloseView;
    public View editIconView;
    public EditText editText;
    public EditText messageEditText;
    public EditText messageView;
    public ReplyView replyView;
    public VoiceRecorderMessageView voiceRecorderView;
    public View audioRecordView;
    public View overlayView;
    public View annotationsContainer;
    public View menuOverlay;
    public View menuView;
    public MenuItemView actionMenuView;
    public MenuReactionView menuReactionView;
    public View mediaOverlay;
    public MediaPreview mediaPreview;
    public BottomMenuView bottomMenu;
    public Menu optionsMenu;
    public Menu menu;
    public GestureDetector gestureDetector;
    public ActivityResultLauncher<Intent> pollLauncher;

    public ConversationItem currentItem;
    public ConversationItem selectedItem;
    public ConversationItem editedItem;
    public ConversationItem replyItem;
    public AttachmentType attachmentType = AttachmentType.DEFAULT;
    public Bitmap avatarBitmap;
    public Bitmap contactAvatar;
    public Bitmap groupAvatar;
    public Uri cameraUri;
    public long expireTimeout;
    public long selectedTimeout;
    public boolean allowEphemeral;
    public boolean canPost = true;
    public boolean canPostMessage = true;
    public boolean selectionMode;
    public boolean menuVisible;
    public boolean avatarHidden;
    public boolean hideAvatar;
    public boolean waitingForPermission;
    public boolean resumed;
    public boolean finishPending;
    public boolean timeoutEnabled;
    public boolean timeoutConfirmed;
    public boolean requestFocusOnLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        Intent intent = getIntent();
        String contact = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        String group = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (contact != null) {
            this.contactId = UUID.fromString(contact);
        }
        if (group != null) {
            this.groupId = UUID.fromString(group);
        }

        this.pendingText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        this.conversationPreferences = new ConversationPreferences(getSharedPreferences("conversations", MODE_PRIVATE), this.contactId != null ? this.contactId : this.groupId);
        this.draftContext = this.executor;
        initViews();
        // Once laid out, the editor gets its background, its draft and the watcher that shows the send button.
        this.messageEditText.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 9));

        this.appearance = new AppearanceSettings(this, getTwinmeContext().getDefaultSettings());
        this.services = getTwinmeContext().services;
        this.conversationService = new ConversationActivityService(this, getTwinmeContext(), this);
        this.baseService = this.conversationService;
        this.conversationCallback = this.conversationService;
        this.avatarProvider = this.conversationService;
        // A contact's conversation is loaded from the contact step; a group's from the group step.
        if (this.contactId != null) {
            this.conversationService.loadConversation(this.contactId, null, this.conversationService);
        } else {
            this.conversationService.setConversation(this.groupId, 3, null);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        setContentView(R.layout.conversation_activity);
        setToolBar(R.id.conversation_activity_tool_bar);
        showBackButton(true);

        this.rootLayout = findViewById(R.id.conversation_activity_layout);
        // The header is the screen's toolbar; the editor's bar, which selection mode hides, is the footer.
        this.headerView = findViewById(R.id.conversation_activity_tool_bar);
        this.toolbarView = findViewById(R.id.conversation_activity_footer_view);
        this.listContainer = (ViewGroup) findViewById(R.id.conversation_activity_list_container);
        this.listView = (RecyclerView) findViewById(R.id.conversation_activity_list_view);
        this.emptyView = findViewById(R.id.conversation_activity_empty_view);
        this.footerView = findViewById(R.id.conversation_activity_footer_view);
        this.inputView = findViewById(R.id.conversation_activity_input_view);
        this.optionsView = findViewById(R.id.conversation_activity_toolbar_menu_rounded_view);
        this.menuView = this.optionsView;
        this.attachmentsView = findViewById(R.id.conversation_activity_toolbar_camera_rounded_view);
        this.sendView = findViewById(R.id.conversation_activity_toolbar_send_rounded_view);
        this.audioRecordView = findViewById(R.id.conversation_activity_toolbar_audio_record_rounded_view);
        this.editMessageView = findViewById(R.id.conversation_activity_toolbar_confirm_edit_rounded_view);
        this.editCloseView = findViewById(R.id.conversation_activity_toolbar_cancel_edit_image_view);
        this.editIconView = findViewById(R.id.conversation_activity_edit_icon_view);
        this.editText = (EditText) findViewById(R.id.conversation_activity_edit_text);
        this.messageEditText = this.editText;
        this.messageView = this.editText;
        this.replyView = (ReplyView) findViewById(R.id.conversation_activity_reply_view);
        this.voiceRecorderView = (VoiceRecorderMessageView) findViewById(R.id.conversation_activity_voice_recorder_view);
        this.overlayView = findViewById(R.id.conversation_activity_overlay_view);
        this.annotationsContainer = findViewById(R.id.conversation_activity_annotations_container);
        this.mediaOverlay = this.overlayView;
        this.actionMenuView = (MenuItemView) findViewById(R.id.conversation_activity_menu_item_view);
        this.actionMenuView.getLayoutParams().width = actionMenuWidth;
        this.menuReactionView = (MenuReactionView) findViewById(R.id.conversation_activity_menu_reaction_view);
        this.avatarView = (CircularImageView) findViewById(R.id.conversation_activity_avatar_view);
        this.warningView = findViewById(R.id.conversation_activity_warning_view);
        // The selection bar of the files screen, hidden until items are selected.
        this.selectionView = new ItemSelectedActionView(this, null);
        this.selectionView.setVisibility(View.GONE);
        this.selectionView.setObserver(this);
        RelativeLayout.LayoutParams selectionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((ViewGroup) this.rootLayout).addView(this.selectionView, selectionParams);
        // The editor's bar stands above the selection bar, which shows while it is hidden: the list then ends above the selection bar.
        this.selectionView.setId(View.generateViewId());
        ((RelativeLayout.LayoutParams) this.footerView.getLayoutParams()).addRule(RelativeLayout.ABOVE, this.selectionView.getId());
        // The previews of picked medias and the menu under the editor, both hidden until used.
        this.mediaPreview = new MediaPreview(this);
        this.mediaPreview.setVisibility(View.GONE);
        ((ViewGroup) this.rootLayout).addView(this.mediaPreview, new RelativeLayout.LayoutParams(selectionParams));
        this.bottomMenu = new BottomMenuView(this);
        this.bottomMenu.setState(0);
        ((ViewGroup) this.rootLayout).addView(this.bottomMenu, new RelativeLayout.LayoutParams(selectionParams));
        this.overlayView.setOnClickListener(view -> refreshMenu());

        this.layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.layoutManager.setStackFromEnd(true);
        this.listView.setLayoutManager(this.layoutManager);
        this.adapter = new ItemAdapter(this, this.items, null, true);
        this.itemAdapter = this.adapter;
        this.listView.setAdapter(this.adapter);
        // A row dragged far enough sideways opens the reply bar on its item.
        new ItemTouchHelper(new ReplySwipeCallback(this.listView, new ConversationHost(this))).attachToRecyclerView(this.listView);
        // Each layout of the list places an open item menu and its reactions beside the pressed row.
        this.listView.addOnLayoutChangeListener(new LayoutChangeDispatcher(this, (byte) 1));
        this.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Near the oldest item, the next page of descriptors is asked for.
                if (layoutManager.findFirstVisibleItemPosition() < PAGE_THRESHOLD && conversationService != null) {
                    conversationService.resumeLoading();
                }
            }
        });

        this.sendView.setOnClickListener(view -> sendMessage());
        this.editCloseView.setOnClickListener(view -> closeEdit());
        this.editMessageView.setOnClickListener(new ConversationClickListener2(this, (byte) 10));
        this.optionsView.setOnClickListener(new ConversationClickListener2(this, (byte) 2));
        this.attachmentsView.setOnClickListener(new ConversationClickListener2(this, (byte) 5));
        this.audioRecordView.setOnClickListener(new ConversationClickListener2(this, (byte) 7));
        // A picked image or video is shown before it goes, as a picked file is.
        this.pasteHandler = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                startActivityForResult(new Intent(this, PreviewMediaActivity.class).putExtra("org.evroren.device.android.twinme.SelectedUri", uri.toString()), PreviewFileActivity.REQUEST_CODE);
            }
        });

        // A poll made on the poll screen goes to the conversation.
        this.pollLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                this.conversationService.sendPoll((PollInfo) result.getData().getSerializableExtra("org.evroren.device.android.twinme.PollInfo"));
            }
            refreshItems();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        this.resumed = true;
        // While shown, the conversation gets no tray notification.
        if (this.conversation != null) {
            getTwinmeContext().activeConversation.set(this.conversation.getId());
        }
        // A close requested while in the background is done now.
        if (this.finishPending) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        this.resumed = false;
        if (this.conversation != null) {
            getTwinmeContext().activeConversation.compareAndSet(this.conversation.getId(), null);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.conversationService != null) {
            this.conversationService.dispose();
        }
        this.executor.shutdown();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_menu, menu);
        this.optionsMenu = menu;
        this.menu = menu;
        refreshMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cancel_action) {
            closeSelection();
            return true;
        }
        // The call items run as the listener of the screen's calls: kind 0 the audio call, 8 the video call.
        if (item.getItemId() == R.id.audio_call_action || item.getItemId() == R.id.video_call_action) {
            new ConversationClickListener2(this, item.getItemId() == R.id.audio_call_action ? (byte) 0 : (byte) 8).onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Files picked with the multi-select picker: each is copied and shown in its preview, which sends it.
                if (data != null && data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        new TaskRunnable2(this, data.getClipData().getItemAt(i).getUri(), (byte) 8).run();
                    }
                } else if (data != null && data.getData() != null) {
                    new TaskRunnable2(this, data.getData(), (byte) 8).run();
                }
                break;
            case 2:
                // The place picked for the file of the item's menu: the file is written there.
                new FileSaveTask(this, new File(getFilesDir(), this.currentItem.getPath()), data.getData()).start();
                refreshMenu();
                break;
            case PreviewFileActivity.REQUEST_CODE: {
                // The confirmed files are sent one by one, then the text that came with them.
                ArrayList<?> files = (ArrayList<?>) data.getSerializableExtra("org.evroren.device.android.twinme.SelectedFiles");
                boolean ephemeral = data.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false);
                long timeout = data.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", 0);
                if (files != null) {
                    for (Object file : files) {
                        FileInfo info = (FileInfo) file;
                        DescriptorType type = info.isImage() ? DescriptorType.IMAGE_DESCRIPTOR : info.isVideo() ? DescriptorType.VIDEO_DESCRIPTOR : DescriptorType.NAMED_FILE_DESCRIPTOR;
                        sendFile(Uri.fromFile(info.file), info.file.getName(), type, ephemeral, timeout);
                    }
                }
                this.editText.setText(data.getStringExtra("org.evroren.device.android.twinme.TextMessage"));
                sendMessage();
                break;
            }
            case 5:
                if (!this.canPost) {
                    showToast(getString(R.string.conversation_view_group_not_allowed_post_message));
                    break;
                }
                // The place chosen on the location preview goes, then the text that came with it.
                this.conversationService.sendGeolocation(data.getDoubleExtra("org.evroren.device.android.twinme.Latitude", 0), data.getDoubleExtra("org.evroren.device.android.twinme.Longitude", 0),
                        data.getDoubleExtra("org.evroren.device.android.twinme.Altitude", 0), data.getDoubleExtra("org.evroren.device.android.twinme.LatitudeDelta", 0),
                        data.getDoubleExtra("org.evroren.device.android.twinme.LongitudeDelta", 0),
                        data.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false) ? data.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", 0) : 0);
                this.editText.setText(data.getStringExtra("org.evroren.device.android.twinme.TextMessage"));
                sendMessage();
                break;
            case 6:
                if (this.cameraUri != null) {
                    sendFile(this.cameraUri, null, DescriptorType.VIDEO_DESCRIPTOR, this.allowEphemeral, this.expireTimeout);
                    this.cameraUri = null;
                }
                break;
            default:
                refreshItems();
                break;
        }
    }

    /**
     * The link's preview is fetched on the screen's thread; the list is redrawn when it is there.
     */
    @Override
    public void bindView(LinkPreviewHolder holder) {
        holder.listener = this::refreshItems;
        this.executor.execute(holder::load);
    }

    @Override
    public void loadContent(ConversationItem content, CompletionListener listener) {
        // The item's content is looked up in the list by its descriptor id.
        for (ConversationItem item : this.items) {
            if (item.descriptorId.equals(content.descriptorId)) {
                listener.accept(item);
                return;
            }
        }
        listener.accept(null);
    }

    /**
     * The item is deleted on both sides by the engine; its removal comes back from the service.
     */
    @Override
    public void deleteDescriptor(DescriptorId descriptorId) {
        this.conversationService.deleteDescriptor(descriptorId);
    }

    /**
     * A long press on an item opens its menu of actions and reactions over the list.
     */
    @Override
    public void onAttach(ConversationItem item) {
        if (this.selectionMode || item == null) {
            return;
        }
        hideKeyboard();
        this.currentItem = item;
        this.selectedItem = item;
        this.menuVisible = true;
        this.actionMenuView.updateMenuItems();
        this.menuReactionView.updateReactions();
        this.overlayView.setVisibility(View.VISIBLE);
        this.actionMenuView.setVisibility(View.VISIBLE);
        this.menuReactionView.setVisibility(View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * While an item's menu is open, the rows show their overlays, all but the highlighted item's.
     */
    @Override
    public boolean isItemVisible() {
        return this.menuVisible;
    }

    /**
     * The rows read it as selection mode: they show their check mark, and a tap selects them.
     */
    @Override
    public boolean isEphemeral() {
        return this.selectionMode;
    }

    public final boolean isSelectMode() {
        return this.selectionMode;
    }

    /**
     * In selection mode a tap on a row (PhotoViewHolder.handleClick) adds its item to the
     * selection, or takes it out.
     */
    @Override
    public void onUnbind(ConversationItem item) {
        item.selected = !item.selected;
        if (item.selected) {
            this.selectedItems.add(item);
        } else {
            this.selectedItems.remove(item);
        }
        this.selectionView.setSelectedCount(this.selectedItems.size());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The selection bar's share: the selected files and texts go to the app that the user picks.
     */
    @Override
    public void onShareActionClick() {
        ArrayList<Uri> uris = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (ConversationItem item : this.selectedItems) {
            boolean forbidden = item.isShareForbidden() || (item.isPeerItem() && !item.copyAllowed);
            if (item.descriptor instanceof MediaDescriptor && !forbidden) {
                uris.add(createFileUri(item.getPath()));
            } else if (item.content != null && !forbidden) {
                text.append(item.content).append('\n');
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(uris.isEmpty() ? "text/plain" : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.conversation_view_menu_item_view_share_title)), 100);
    }

    /**
     * The selection bar's delete: the selected items are deleted, each leaving the list as the
     * engine tells of it.
     */
    @Override
    public void onDeleteActionClick() {
        for (ConversationItem item : new ArrayList<>(this.selectedItems)) {
            deleteDescriptor(item.descriptorId);
        }
    }

    //
    // Items coming from the conversation service
    //

    public final void addDescriptors(@NonNull ArrayList descriptors) {
        // A page read again (the conversation was refreshed) updates the items it listed already.
        for (Object descriptor : descriptors) {
            updateCacheEntry((CacheEntry) descriptor, null);
        }
        refreshItems();
    }

    public final void onObjectDescriptor(@NonNull ObjectDescriptor descriptor) {
        addItem(descriptor);
    }

    public final void onImageMedia(@NonNull ImageMedia descriptor) {
        addItem(descriptor);
    }

    public final void onAudioMedia(@NonNull AudioDescriptor descriptor) {
        addItem(descriptor);
    }

    public final void onVideoMedia(@NonNull VideoDescriptor descriptor) {
        addItem(descriptor);
    }

    public final void onNamedFileDescriptor(@NonNull NamedFileDescriptor descriptor) {
        addItem(descriptor);
    }

    public final void onGeolocationDescriptor(@NonNull GeolocationDescriptor descriptor) {
        addItem(descriptor);
    }

    public final void onParticipantRecord(@NonNull ParticipantRecord descriptor) {
        addItem(descriptor);
    }

    public final void onKeyLink(@NonNull KeyLink descriptor) {
        addItem(descriptor);
    }

    public final void onPollData(@NonNull PollData descriptor) {
        addItem(descriptor);
    }

    public final void onFileMedia(@NonNull MediaDescriptor descriptor) {
        addItem(descriptor);
    }

    /**
     * A descriptor that is already listed updates its item; a new one is inserted.
     */
    public final void onDescriptor(@NonNull CacheEntry entry) {
        updateCacheEntry(entry, null);
    }

    public final void updateCacheEntry(@NonNull CacheEntry entry, @Nullable Object value) {
        Descriptor descriptor = (Descriptor) entry;
        for (int i = this.items.size() - 1; i >= 0; i--) {
            ConversationItem item = this.items.get(i);
            if (item.descriptorId.equals(descriptor.descriptorId)) {
                item.update(entry);
                this.adapter.notifyItemChanged(i + 1);
                return;
            }
        }
        addItem(descriptor);
        refreshItems();
    }

    /**
     * Items are kept in creation order; a descriptor is put after the last older item.
     */
    private void addItem(@NonNull Descriptor descriptor) {
        // An item is the peer's when its sender is not the conversation's own twincode.
        ContactChange subject = this.conversationService.group;
        boolean peer = subject != null && !descriptor.descriptorId.twincodeId.equals(subject.getTwincodeOutboundId());
        // A twincode that the peer shares is its invitation, which its row opens; one that we share is our own card.
        // The peer's invitation to a group is opened from its row too.
        ConversationItem item = peer && descriptor instanceof ParticipantRecord ? new PeerInvitationContactItem(this, null, (ParticipantRecord) descriptor)
                : descriptor instanceof ParticipantRecord ? new InvitationContactItem(this, null, (ParticipantRecord) descriptor)
                : peer && descriptor instanceof GroupInvitationDescriptor ? new PeerInvitationItem(this, null, (GroupInvitationDescriptor) descriptor)
                : ConversationItem.create(descriptor, peer);
        if (item == null || !unnamed.BaseConversationActivity.isDisplayable(item)) {
            return;
        }
        int position = this.items.size();
        while (position > 0 && this.items.get(position - 1).createdTimestamp > item.createdTimestamp) {
            position--;
        }
        this.items.add(position, item);
    }

    public final void removeItem(@NonNull ConversationItem item, int position) {
        this.items.remove(position);
        this.selectedItems.remove(item);
        this.selectionView.setSelectedCount(this.selectedItems.size());
        if (item == this.replyItem) {
            closeReplyView();
        }
        this.adapter.notifyItemRemoved(position + 1);
        this.emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void refreshItems() {
        this.adapter.notifyDataSetChanged();
        this.emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * An item's time is up: it is drawn again, or leaves the list once BaseConversationActivity.isDisplayable hides it (an expired one).
     */
    @Override
    public void refreshItem(DescriptorId descriptorId) {
        runOnUiThread(() -> {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).descriptorId.equals(descriptorId)) {
                    if (unnamed.BaseConversationActivity.isDisplayable(this.items.get(i))) {
                        this.adapter.notifyItemChanged(i + 1);
                    } else {
                        removeItem(this.items.get(i), i);
                    }
                    return;
                }
            }
        });
    }

    //
    // Sending
    //

    public final String getMessageText() {
        return this.editText.getText() != null ? this.editText.getText().toString().trim() : "";
    }

    /**
     * Sends the editor's text, as a reply when a reply item is set, then clears the editor.
     */
    public final void sendMessage() {
        String message = getMessageText();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!this.canPost) {
            showToast(getString(R.string.conversation_view_group_not_allowed_post_message));
            return;
        }
        // An edited message keeps its place: only its text changes.
        if (this.editedItem != null) {
            this.conversationService.updateMessage(this.editedItem.descriptorId, message);
            this.editText.setText("");
            closeEdit();
            return;
        }
        DescriptorId replyTo = this.replyItem != null ? this.replyItem.descriptorId : null;
        this.conversationService.sendMessage(message, getConversationSettings().allowCopyText, this.allowEphemeral ? this.expireTimeout : 0, replyTo);
        this.editText.setText("");
        closeReplyView();
        closeEdit();
    }

    public final void sendFile(@NonNull Uri uri, @Nullable String name, @NonNull DescriptorType type, boolean ephemeral, long timeout) {
        if (!this.canPost) {
            showToast(getString(R.string.conversation_view_group_not_allowed_post_message));
            return;
        }
        this.conversationService.sendFile(uri, name, type, getConversationSettings().allowCopyFile, ephemeral ? timeout : 0);
    }

    public final void sendPasteRequest(@NonNull ActivityResultLauncher launcher, @NonNull Object request) {
        launcher.launch(request);
    }

    @NonNull
    public final Uri createFileUri(@NonNull String fileName) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getFilesDir(), fileName));
    }

    //
    // Settings
    //

    @NonNull
    public final ServerConnection getSpaceSettings() {
        // The space's own settings apply only when its DefaultMessageSettings is false.
        if (this.space != null && !this.space.getSpaceSettings().getBoolean("DefaultMessageSettings", true)) {
            return this.space.getSpaceSettings();
        }
        return getTwinmeContext().defaultSpaceSettings;
    }

    @NonNull
    public final ServerConnection getConversationSettings() {
        return getSpaceSettings();
    }

    //
    // Input, menus and keyboard
    //

    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && this.editText != null) {
            inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }

    public final void showToast(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void setAttachmentType(@NonNull AttachmentType type) {
        this.attachmentType = type;
    }

    /**
     * TEXT shows the send button in place of the audio button; DEFAULT shows the options; MICRO
     * shows the voice recorder in place of the editor.
     */
    public final void setInputMode(@NonNull AttachmentType type) {
        this.attachmentType = type;
        boolean text = type == AttachmentType.TEXT;
        this.voiceRecorderView.setVisibility(type == AttachmentType.MICRO ? View.VISIBLE : View.GONE);
        this.inputView.setVisibility(type == AttachmentType.MICRO ? View.GONE : View.VISIBLE);
        this.sendView.setVisibility(text ? View.VISIBLE : View.GONE);
        this.audioRecordView.setVisibility(text ? View.GONE : View.VISIBLE);
        this.optionsView.setVisibility(text ? View.GONE : View.VISIBLE);
    }

    /**
     * A recording in progress holds the attachments back.
     */
    public final boolean isAttachmentBlocked() {
        return this.attachmentType == AttachmentType.MICRO;
    }

    public final void showVoiceRecorder(boolean show) {
        setInputMode(show ? AttachmentType.MICRO : AttachmentType.DEFAULT);
    }

    /**
     * The recorder starts or resets a recording: the keyboard makes room for it.
     */
    public final void onVoiceRecorderAction() {
        hideKeyboard();
    }

    /**
     * The attachment menu over the screen: a file, the photo gallery, a place, the conversation's
     * management, a poll, the conversation's files, a group's members, the reset of the
     * conversation and the camera; a choice runs as ClickDispatcher's attachment actions
     * (24), and a tap beside the menu closes it.
     */
    public final void openOptions() {
        hideKeyboard();
        ViewGroup layout = findViewById(R.id.conversation_activity_layout);
        ContainerRelativeLayout menu = new ContainerRelativeLayout(this, null);
        menu.helper = new ProtocolHelper(this, layout, (byte) 0);
        menu.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menu.setOnClickListener(new ConversationClickListener2(this, (byte) 1));
        ArrayList<MenuActionItem> items = new ArrayList<>();
        items.add(new MenuActionItem(R.drawable.file_icon, 0, getString(R.string.conversation_view_menu_file), true));
        items.add(new MenuActionItem(R.drawable.from_gallery, 1, getString(R.string.application_photo_gallery), true));
        items.add(new MenuActionItem(R.drawable.share_location_icon, 2, getString(R.string.application_location), true));
        items.add(new MenuActionItem(R.drawable.settings_icon, 3, getString(R.string.conversation_view_manage_conversation), true));
        items.add(new MenuActionItem(R.drawable.select_more_item, 4, getString(R.string.create_poll_view_title), true));
        items.add(new MenuActionItem(R.drawable.file_icon, 5, getString(R.string.conversation_files_view_title), true));
        // The group's members are a group's conversation's alone.
        if (this.groupId != null) {
            items.add(new MenuActionItem(R.drawable.member_icon, 6, getString(R.string.conversation_view_menu_members), true));
        }
        items.add(new MenuActionItem(R.drawable.reset_icon, 7, getString(R.string.conversation_view_menu_reset), true));
        items.add(new MenuActionItem(R.drawable.grey_camera, 8, getString(R.string.application_camera), true));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(new ActivityHolder(this, new CallbackDispatcher2(menu, (byte) 2), items, ActivityHolder.MODE_MENU_ITEMS));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menu.addView(list, params);
        layout.addView(menu);
        this.menuOverlay = menu;
    }

    /**
     * Saves the picture or the video of the item's menu in the device's gallery.
     */
    public final void openMediaPicker() {
        new ImageSaveTask(this, new File(getFilesDir(), this.currentItem.getPath()), createFileUri(this.currentItem.getPath())).start();
        refreshMenu();
    }

    public final void openGroupPicker() {
        hideKeyboard();
        if (this.groupId != null) {
            openActivityWithId(org.evroren.twinme.ui.groups.GroupMemberActivity.class, "org.evroren.device.android.twinme.GroupId", this.groupId);
        }
    }

    public final void startActivityWithId(@NonNull Class<?> cls, @NonNull String extraId, @NonNull UUID id) {
        openActivityWithId(cls, extraId, id);
    }

    /**
     * A row asks for its item's menu: the menu opens for the item with that descriptor.
     */
    @Override
    public void onMenu(DescriptorId descriptorId) {
        for (ConversationItem item : this.items) {
            if (descriptorId.equals(item.descriptorId)) {
                onAttach(item);
                return;
            }
        }
    }

    /**
     * The item whose menu is open is shown highlighted.
     */
    @Override
    public boolean isHighlighted(DescriptorId descriptorId) {
        return this.selectedItem != null && this.selectedItem.descriptorId.equals(descriptorId);
    }

    /**
     * Closing the item menu also ends a pending selection of the current item.
     */
    public final void refreshMenu() {
        hideMenuView();
        this.currentItem = null;
        this.selectedItem = null;
        this.adapter.notifyDataSetChanged();
    }

    public final void hideMenuView() {
        this.menuVisible = false;
        if (this.actionMenuView != null) {
            this.actionMenuView.setVisibility(View.GONE);
        }
        if (this.menuReactionView != null) {
            this.menuReactionView.setVisibility(View.GONE);
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
    }

    public final void onMenuClosed() {
        hideMenuView();
    }

    public final void showReplyView() {
        if (this.replyItem == null) {
            return;
        }
        this.replyView.bindReply(this.replyItem, this.replyItem.isPeerItem() ? String.valueOf(getTitle()) : getString(R.string.conversation_view_reply_to_me));
        this.replyView.setVisibility(View.VISIBLE);
        this.editText.requestFocus();
    }

    public final void onReplyItemChanged() {
        if (this.replyItem != null && this.editedItem != null) {
            closeEdit();
        }
    }

    public final void closeReplyView() {
        this.replyItem = null;
        this.replyView.setVisibility(View.GONE);
    }

    private void closeEdit() {
        this.editedItem = null;
        this.editMessageView.setVisibility(View.GONE);
        this.editCloseView.setVisibility(View.GONE);
        this.editIconView.setVisibility(View.GONE);
        setInputMode(getMessageText().isEmpty() ? AttachmentType.DEFAULT : AttachmentType.TEXT);
    }

    private void closeSelection() {
        for (ConversationItem item : this.selectedItems) {
            item.selected = false;
        }
        this.selectedItems.clear();
        this.selectionMode = false;
        this.selectionView.setVisibility(View.GONE);
        this.inputView.setVisibility(View.VISIBLE);
        this.toolbarView.setVisibility(View.VISIBLE);
        if (this.optionsMenu != null) {
            this.optionsMenu.findItem(R.id.audio_call_action).setVisible(true);
            this.optionsMenu.findItem(R.id.video_call_action).setVisible(true);
            this.optionsMenu.findItem(R.id.cancel_action).setVisible(false);
        }
        this.adapter.notifyDataSetChanged();
        setBarColors(Theme.surface, Theme.toolbar);
    }

    /**
     * The peer's avatar, which a row of ours shows once the peer has read its item.
     */
    @Override
    public void fetchContact(UUID contactId, CompletionListener listener) {
        listener.accept(this.contactAvatar);
    }

    /**
     * The thumbnail of an image or video item already shown in the list, if any.
     */
    @Nullable
    public final Bitmap findBitmap(@NonNull Descriptor descriptor) {
        for (ConversationItem item : this.items) {
            if (item.descriptorId.equals(descriptor.descriptorId)) {
                return item.thumbnail;
            }
        }
        return null;
    }

    /**
     * A tapped image opens full screen, where it may be saved when its sender allows copies; a
     * video opens in the media screen, as from the files screen.
     */
    @Override
    public void showFullscreenMedia(DescriptorId descriptorId) {
        for (ConversationItem item : this.items) {
            if (item.descriptorId.equals(descriptorId)) {
                boolean image = item.type == ItemType.IMAGE || item.type == ItemType.PEER_IMAGE;
                Intent intent = new Intent(this, image ? FullscreenImageActivity.class : FullscreenMediaActivity.class);
                intent.putExtra("org.evroren.device.android.twinme.DescriptorId", descriptorId.toString());
                intent.putExtra("org.evroren.device.android.twinme.ImagePath", item.getPath());
                intent.putExtra("org.evroren.device.android.twinme.CanSave", item.copyAllowed);
                if (this.contactId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.ContactId", this.contactId.toString());
                }
                if (this.groupId != null) {
                    intent.putExtra("org.evroren.device.android.twinme.GroupId", this.groupId.toString());
                }
                startActivity(intent);
                return;
            }
        }
    }

    @NonNull
    public final ConversationActivityService getConversationService() {
        return this.conversationService;
    }

    /**
     * The bar that counts the selected items in selection mode.
     */
    public ItemSelectedActionView selectionView;

    /**
     * Picks images and videos from the gallery; unset, the gallery action does nothing.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> pasteHandler;

    /**
     * The ephemeral setting chosen in the timeout menu: while it is enabled, the messages sent
     * from now on expire after the selected timeout.
     */
    public void applyTimeout() {
        this.allowEphemeral = this.timeoutEnabled;
        if (this.timeoutEnabled) {
            this.expireTimeout = this.selectedTimeout;
        }
    }

    /**
     * The group shown, set once the group and its members are loaded.
     */
    public Group group;
    public CircularImageView avatarView;
    public View warningView;
    public AppearanceSettings appearance;
    public ConversationPreferences conversationPreferences;
    public ExecutorService draftContext;
    public final InputState inputState = new InputState();

    /**
     * Text given before the first layout, put in the editor (and saved as the draft) once it is done.
     */
    public CharSequence pendingText;
    public boolean layoutDone;

    /**
     * The editor's state: whether the user is typing.
     */
    public static final class InputState {
        public boolean typing;
    }

    /**
     * A poll's tap opens its results: its choices, each with the voters that the poll's votes
     * (its POLL annotations, by the voter's twincode, ours without one) name.
     */
    @Override
    public void onPollClick(PollData poll) {
        this.pollDialog = poll;
        TwinmeContext context = getTwinmeContext();
        UUID own = this.conversationService.group != null ? this.conversationService.group.getTwincodeOutboundId() : this.conversationService.conversation.getTwincodeOutboundId();
        context.executor.execute(() -> {
            HashMap<Connection2, List<AnnotationEntry>> votes = new HashMap<>();
            java.util.Map<UUID, List<org.evroren.evroren.ConversationService.DescriptorAnnotation>> annotations = context.evroren.conversationService.listAnnotations(poll.descriptorId);
            for (java.util.Map.Entry<UUID, List<org.evroren.evroren.ConversationService.DescriptorAnnotation>> entry : annotations.entrySet()) {
                UUID twincodeId = entry.getKey() != null ? entry.getKey() : own;
                Long row = context.evroren.dbContext.database.queryLong("SELECT id FROM twincodeOutbound WHERE twincodeId=?", new Object[]{String.valueOf(twincodeId)});
                Connection2 voter = row != null ? context.evroren.dbContext.loadTwincodeOutbound(row) : null;
                if (voter != null) {
                    List<AnnotationEntry> reactions = new ArrayList<>();
                    for (org.evroren.evroren.ConversationService.DescriptorAnnotation annotation : entry.getValue()) {
                        if (annotation.type == org.evroren.evroren.ConversationService.AnnotationType.POLL) {
                            reactions.add(new AnnotationEntry(ReactionType.POLL, annotation.value));
                        }
                    }
                    votes.put(voter, reactions);
                }
            }
            new CallbackDispatcher(this, poll, (byte) 14).onResult(ErrorCode.SUCCESS, votes);
        });
    }

    /**
     * A choice of a poll is tapped: it is our vote on the poll (the choice's bit), which the engine keeps and queues for the conversation's members.
     */
    @Override
    public void onEvent(PollDescriptor poll, Choice vote, HashMap tally) {
        TwinmeContext context = getTwinmeContext();
        context.executor.execute(new DescriptorActionTask(context, 1L << vote.index, poll.descriptorId, (byte) 1));
    }

    /**
     * A peer's item is read: the engine keeps its read date (DescriptorActionTask's default kind).
     */
    @Override
    public void markDescriptorRead(DescriptorId descriptorId) {
        TwinmeContext context = getTwinmeContext();
        context.executor.execute(new DescriptorActionTask(context, context.newRequestId(), descriptorId, (byte) 5));
    }

    /**
     * A peer's call row calls back: the call is placed as the toolbar's audio call places it.
     */
    @Override
    public void startAudioCall() {
        new ConversationClickListener2(this, (byte) 0).onClick(null);
    }

    /**
     * A peer's video call row calls back: the call is placed as the toolbar's video call places it.
     */
    @Override
    public void startVideoCall() {
        new ConversationClickListener2(this, (byte) 8).onClick(null);
    }

    /**
     * The contact of the conversation, null for a group's.
     */
    @Override
    public Contact getContact() {
        return this.conversationService.group instanceof Contact ? (Contact) this.conversationService.group : null;
    }

    /**
     * The conversation's group (none for a contact's).
     */
    @Override
    public Group getGroup() {
        return this.group;
    }

    /**
     * The messages settings that the conversation follows, those that its voice messages read.
     */
    public ConversationSettings getSettings() {
        return new ConversationSettings(getSpaceSettings().content);
    }

    /**
     * The send button is shown while there is text to send (not blank), the audio button otherwise.
     */
    public void updateSendButton() {
        boolean hasText = !getMessageText().isEmpty();
        this.sendView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        this.audioRecordView.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    public void applyBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /** The height of the action menu that opens beside a pressed item: its rows, as measured before the list is laid out. */
    public final int getActionMenuHeight() {
        return this.actionMenuView.findViewById(R.id.menu_item_list_view).getMeasuredHeight();
    }

    //
    // The members of the screen's click listener (ConversationClickListener2)
    //

    /** The item shown in a preview over the editor, while one is. */
    public PhotoViewHolder itemPreview;

    /** A change of the contact that came while a preview was open, applied when it closes. */
    public ContactChange pendingChange;
    public boolean changeApplied;

    /** While set, the menu button opens no menu. */
    public boolean locked;

    /** The input mode asked for before its permission was granted, taken up once it is. */
    public AttachmentType pendingInputMode;

    /**
     * Group calls are kept for subscribers: the group call's offer opens, as on the last calls screen.
     */
    public final void showCallRestricted() {
        ViewGroup layoutView = (ViewGroup) findViewById(R.id.conversation_activity_layout);
        PremiumFeatureView featureView = new PremiumFeatureView(this, (byte) 1);
        featureView.setContent(new PremiumServiceContent(this, 3), this.application);
        featureView.setObserver(new InfoViewObserver(this, featureView, layoutView, (byte) 24));
        layoutView.addView(featureView);
        featureView.open();
        setBarColors(ColorHelper.compositeOver(Theme.background, Theme.surface), Theme.overlay);
    }

    /**
     * Closes the attachment menu, when it shows.
     */
    public final void dismissMenu() {
        if (this.menuOverlay != null) {
            ((ViewGroup) findViewById(R.id.conversation_activity_layout)).removeView(this.menuOverlay);
            this.menuOverlay = null;
        }
    }

    /**
     * The editor as it is with no preview: the previews' overlay hidden and the bars' colours back.
     */
    public final void resetInput() {
        if (this.mediaPreview != null) {
            this.mediaPreview.setVisibility(View.GONE);
        }
        this.mediaOverlay.setVisibility(View.GONE);
        setBarColors(Theme.surface, Theme.toolbar);
    }

    /**
     * The contact's change is shown: its name in the title.
     */
    public final void applyChange(@NonNull ContactChange change) {
        this.contact = change;
        this.changeApplied = true;
        setTitle(change.getName());
    }

    /**
     * A multi-select picker for files of any type; without the storage permission, the wanted type is kept.
     */
    public final void openFiles() {
        ConversationActivity activity = this;
        activity.hideKeyboard();
        if (!activity.canPost) {
            activity.showToast(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
            return;
        } else if (activity.isAttachmentBlocked()) {
            return;
        } else {
            // If access is already granted, a multi-select picker for any file
            // type opens with request code 1. Otherwise only attachmentType is
            // recorded and nothing opens here.
            if (activity.checkPermissions(new PermissionType[]{PermissionType.READ_EXTERNAL_STORAGE, PermissionType.READ_MEDIA_AUDIO}, true)) {
                Intent i5 = new Intent("android.intent.action.GET_CONTENT");
                i5.setType("*/*");
                i5.addCategory("android.intent.category.OPENABLE");
                i5.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                activity.startActivityForResult(i5, 1);
                return;
            }
            activity.attachmentType = AttachmentType.FILE;
            return;
        }    }

    /**
     * The photo gallery's picker for images and videos.
     */
    public final void openGallery() {
        ConversationActivity activity = this;
        ActivityResultContracts.PickVisualMedia.VisualMediaType pasteSource = ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE;
        activity.hideKeyboard();
        if (!activity.canPost) {
            activity.showToast(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
            return;
        } else if (activity.pasteHandler != null) {
            PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(pasteSource).build();
            activity.sendPasteRequest(activity.pasteHandler, request);
            return;
        } else {
            return;
        }    }

    /**
     * The location preview, where a place is chosen to send.
     */
    public final void openLocation() {
        ConversationActivity activity = this;
        Intent intent10 = new Intent(activity, PreviewLocationActivity.class);
        intent10.putExtra("org.evroren.device.android.twinme.AllowEphemeral", activity.allowEphemeral);
        intent10.putExtra("org.evroren.device.android.twinme.ExpireTimeout", activity.expireTimeout);
        if (activity.contact != null) {
            intent10.putExtra("org.evroren.device.android.twinme.ContactName", activity.contact.getName());
            if (activity.contact.getAvatar() != null) {
                intent10.putExtra("org.evroren.device.android.twinme.AvatarId", activity.contact.getAvatar().id);
            }
            ContactChange contactChange = activity.contact;
            // IsCertified is added only for a Contact at certification level
            // 5. For any other case the extra is absent rather than false.
            if ((contactChange instanceof Contact) && ((Contact) contactChange).getCertificationLevel() == 5) {
                intent10.putExtra("org.evroren.device.android.twinme.IsCertified", true);
            }
        }
        if (activity.editText.getText() != null) {
            intent10.putExtra("org.evroren.device.android.twinme.TextMessage", activity.editText.getText().toString());
        }
        // Request code 5 is the location preview's result.
        activity.startActivityForResult(intent10, 5);
        return;    }

    /**
     * The camera, for a video to send; without the camera permission, the wanted type is kept.
     */
    public final void openCamera() {
        ConversationActivity activity = this;
        activity.hideKeyboard();
        if (!activity.canPost) {
            activity.showToast(activity.getString(R.string.conversation_view_group_not_allowed_post_message));
            return;
        } else if (activity.checkPermissions(new PermissionType[]{PermissionType.CAMERA}, true)) {
            Intent captureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
            try {
                // The capture goes to a "tmp" folder under the app's private
                // files directory. If that folder cannot be created, the click
                // ends silently and no camera is opened.
                File tmpDir = new File(activity.getFilesDir(), "tmp");
                if (tmpDir.isDirectory() || (tmpDir.mkdirs() && tmpDir.isDirectory())) {
                    // The name is the current time in milliseconds plus
                    // ".mp4", which keeps successive captures from reusing a
                    // file.
                    File videoFile = new File(tmpDir, System.currentTimeMillis() + ".mp4");
                    try {
                        videoFile.createNewFile();
                        activity.cameraUri = FileProvider.getUriForFile(activity, NamedFileProvider.AUTHORITY, videoFile);
                        // Read and write access (flags 1 | 2 = 3) is granted
                        // on the output URI to every activity that can handle
                        // the capture intent. Whichever camera app the user
                        // picks can then write the video into this app's file.
                        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            activity.grantUriPermission(resolveInfo.activityInfo.packageName, activity.cameraUri, 3);
                        }
                        // An extra videoQuality of 1 asks the camera app for
                        // high quality.
                        captureIntent.putExtra("android.intent.extra.videoQuality", 1);
                        captureIntent.putExtra("output", activity.cameraUri);
                        // FLAG_GRANT_WRITE_URI_PERMISSION
                        // carries write access to the "output" URI along with
                        // the intent.
                        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Request code 6 must match the result handler.
                        // cameraUri stays on the activity so the captured file
                        // can be located when the result comes back.
                        activity.startActivityForResult(captureIntent, 6);
                        return;
                    } catch (IOException ignored) {
                        return;
                    }
                } else {
                    return;
                }
            } catch (ActivityNotFoundException anfe) {
                Log.e("ConversationActivity", "Couldn't start video camera", anfe);
                return;
            }
        } else {
            // Without the camera permission nothing opens here; only the
            // wanted attachment type is recorded.
            activity.attachmentType = AttachmentType.CAMERA;
            return;
        }
    }

    /**
     * A voice recording asked for before the microphone was allowed starts once it is.
     */
    @Override
    public void onPermissionsGranted(PermissionType[] grantedPermissions) {
        if (this.pendingInputMode == AttachmentType.MICRO && Arrays.asList(grantedPermissions).contains(PermissionType.RECORD_AUDIO)) {
            this.pendingInputMode = null;
            setInputMode(AttachmentType.MICRO);
            this.voiceRecorderView.startRecording();
        }
    }
}
