/*
 * Lets the user choose contacts and groups and send them content shared from another Android app,
 * or forward an existing item when a descriptor id comes in the intent. onCreate takes one of two
 * paths. A shortcut intent shows only a spinner and runs a StartupTask. Otherwise it builds the
 * search bar, the vertical contact list, the horizontal strip of chosen contacts and the bottom
 * send panel, then starts a ShareService and an EventDispatcher. Service callbacks (onListReady,
 * onItems, onRequestCancelled, onImageReady, onEvent) fill the lists the adapters share, and each
 * ends in refreshViews. Taps toggle membership in selectedContacts, and each result from the
 * options screen sends to the head of that list.
 */
package org.evroren.twinme.ui.shareActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.skred.app.R;

import org.evroren.twinme.ui.privacyActivity.LockScreenActivity;
import org.evroren.twinme.utils.FileInfo;

import unnamed.LayoutPassListener;
import unnamed.BadgeAwareAvatar;
import unnamed.BitmapCallback;
import unnamed.ContactListAdapter;
import unnamed.AppSettings;
import unnamed.ErrorCode;
import unnamed.ConversationEvent;
import unnamed.Descriptor;
import unnamed.DescriptorType;
import unnamed.ShareTargetAdapter;
import unnamed.Space;
import unnamed.ServiceDispatchRunnable;
import unnamed.SelectableContact;
import unnamed.ValueConsumer;
import unnamed.Theme;
import unnamed.DescriptorId;
import unnamed.ChangeSpaceTask;
import unnamed.TaskCallback;
import unnamed.ShareService;
import unnamed.SharedFile;
import unnamed.CallReceiverTask;
import unnamed.SearchEditorActionListener;
import unnamed.Contact;
import unnamed.SearchTextWatcher;
import unnamed.GlobalLayoutDispatcher;
import unnamed.BaseCallActivity;
import unnamed.TwinmeActivity;
import unnamed.EventDispatcher;
import unnamed.ServerConnection;
import unnamed.ContentSource;
import unnamed.ConversationItem;
import unnamed.ContactListRow;
import unnamed.StartupTask;
import unnamed.ContactInfo;
import unnamed.ShareClickListener;
import unnamed.ShareImageConsumer;
import unnamed.UriUtils;
import unnamed.ListCallback;
import unnamed.BitmapLoadListener;
import unnamed.EventListener3;
import unnamed.ContactListListener;
import unnamed.ItemListenerBase;
import unnamed.RecyclerTouchListener;
import unnamed.ItemViewHolder;

/**
 * Activity used to share an item received from another Android application.
 */
public class ShareActivity extends BaseCallActivity implements ContactListListener, LayoutPassListener, EventListener3, ListCallback, ItemListenerBase, BitmapLoadListener, BitmapCallback {
    /**
     * Vertical list adapter built over searchResults and contactResults; onListReady and
     * onRequestCancelled edit its own contacts list directly.
     */
    public ShareTargetAdapter contactAdapter;
    /**
     * Horizontal strip adapter built over the selectedContacts instance, so it reflects that list
     * after notifyDataSetChanged.
     */
    public ContactListAdapter selectedContactAdapter;
    /**
     * Created only on the non-shortcut path of onCreate; onCreateOptionsMenu and onDestroy check
     * it for null because it stays null on the shortcut path.
     */
    public ShareService shareService;
    /**
     * Receives view holders through bindView; onDestroy removes its pending handler messages and
     * shuts down its executor.
     */
    public EventDispatcher updateScheduler;
    /**
     * Last space reported by onImageReady or onEvent; getMessageSettings falls back to the context
     * defaults while this is null.
     */
    public Space currentConversation;

    /**
     * Set only by onCreateOptionsMenu when the space action is shown; while null, onImageReady
     * rebuilds the menu instead of drawing the avatar.
     */
    @Nullable
    public ShapeableImageView spaceAvatarView;

    /**
     * Hidden at start; taps go to a ShareClickListener.
     */
    @Nullable
    public View clearImageView;

    /**
     * Null until the non-shortcut onCreate path runs, which is why onPause checks it.
     */
    @Nullable
    public EditText searchEditText;

    /**
     * Built in onCreateOptionsMenu; updateSpaceAvatar recolors it and sets its corners for spaces
     * without an avatar image.
     */
    @Nullable
    public GradientDrawable noAvatarBackground;

    /**
     * updateSpaceAvatar returns early while this or its sibling views are null.
     */
    @Nullable
    public View noAvatarView;

    @Nullable
    public TextView noAvatarTextView;

    /**
     * Main vertical list; its bottom margin switches between bottomInset and 0 depending on
     * whether any contact is selected.
     */
    public RecyclerView listView;
    public RecyclerView selectedListView;
    /**
     * Panel with the selected strip, preview, comment box and send button; it stays GONE while
     * selectedContacts is empty.
     */
    public View bottomView;
    public ImageView bottomPreviewView;
    /**
     * Prefilled with any shared text, and hidden when getSharedItems returns items.
     */
    public EditText commentEditText;
    /**
     * Set true only at the end of the non-shortcut onCreate path; refreshViews does nothing until
     * then.
     */
    public boolean isInitialized = false;
    /**
     * Flips once to true on the first focus gain after initialization and is not reset in this
     * class.
     */
    public boolean hasWindowFocus = false;

    /**
     * Lazily filled cache owned by getSharedItems.
     */
    public List sharedItems;
    public CharSequence sharedText;
    /**
     * Cleared at the start of every onListReady; the adapter reads the same instance.
     */
    public final ArrayList searchResults = new ArrayList<>();
    /**
     * Cleared at the start of every onItems.
     */
    public final ArrayList contactResults = new ArrayList<>();
    /**
     * Rebuilt from each successful options-screen result, keeping only entries with a non-null
     * path.
     */
    public final ArrayList selectedFiles = new ArrayList<>();
    /**
     * The same list instance backs the selected contacts adapter. Any add or remove here must be followed
     * by refreshViews so both lists show it.
     */
    public final ArrayList selectedContacts = new ArrayList<>();
    /**
     * Null until an options-screen result arrives; afterwards it holds the timeout from that
     * result, or 0 when ephemeral sending is off.
     */
    public Long ephemeralTimeout;
    /**
     * Overwritten only when the result carries the matching extra, so it can stay null.
     */
    public Boolean allowCopyText;
    public Boolean allowCopyFile;
    /**
     * Keeps the last non-empty message from a result; an empty or missing message leaves the
     * previous value.
     */
    public String textMessage;
    public UUID selectedSpaceId;
    /**
     * Set by showError and cleared just before the next contact is dispatched.
     */
    public boolean sendPending = false;
    /**
     * Armed in onCreate when the intent has an action, and cleared in onResume once the lock
     * screen is launched.
     */
    public boolean needLockCheck = false;
    /**
     * Non-null means an existing item is being forwarded; this also picks the forward title and is
     * passed to ShareService.
     */
    public DescriptorId descriptorId;
    public DescriptorType descriptorType;
    public ConversationItem pendingTask;
    public boolean isPeerItem;

    /**
     * Opaque color with red, green and blue all at 78, i.e. 0xFF4E4E4E.
     */
    public static final int GREY_COLOR = Color.rgb(78, 78, 78);

    @Override
    public final boolean onHeaderClick() {

        return false;
    }

    @Override
    public final void onContentReady() {

        if (bottomView != null) {
            final ViewGroup.MarginLayoutParams bottomViewLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            // Comparing first avoids a layout request when the inset has not changed.
            if (bottomViewLayoutParams.bottomMargin != bottomInset) {
                bottomViewLayoutParams.bottomMargin = bottomInset;

                bottomView.requestLayout();
            }

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            if (selectedContacts.isEmpty()) {
                layoutParams.bottomMargin = bottomInset;
            } else {
                layoutParams.bottomMargin = 0;
            }
        }
    }

    @Override
    public final void onImageReady(@NonNull Space space, @Nullable Bitmap avatar) {

        currentConversation = space;
        if (spaceAvatarView == null) {
            invalidateOptionsMenu();
        } else {
            updateSpaceAvatar(space);
        }
    }

    @Override
    public final void onEvent(@NonNull Space space) {

        currentConversation = space;
        updateSpaceAvatar(space);
    }

    public final void onContentClick(@NonNull ContentSource source, @NonNull ValueConsumer consumer) {

        shareService.twinmeContext.execute(new CallReceiverTask(shareService, source, consumer, (byte) 5));
    }

    @Override
    public final boolean onContactItemClick(int position) {

        if (position >= 0) {
            final SelectableContact item;
            if (!searchResults.isEmpty() && position <= searchResults.size()) {
                item = (SelectableContact) searchResults.get(position - contactAdapter.contactSectionPosition);
            } else if (!contactResults.isEmpty()) {
                item = (SelectableContact) contactResults.get(position - contactAdapter.groupSectionPosition);
            } else {
                item = null;
            }
            if (item != null) {
                // The selected flag and membership in selectedContacts change together, so the row
                // checkmark and the strip stay in step.
                if (item.selected) {
                    item.selected = false;
                    selectedContacts.remove(item);

                } else {
                    item.selected = true;
                    selectedContacts.add(item);
                }
                refreshViews();
                // Scrolls the strip to its newest entry after the refresh has notified its
                // adapter.
                selectedListView.scrollToPosition(selectedContacts.size() - 1);
                return true;
            }
        }

        return false;
    }

    public final void bindView(@NonNull ItemViewHolder view) {

        updateScheduler.enqueue(view);
    }

    @Override
    public final void process(ArrayList scrollQueue) {

    }

    @Override
    public final void onRequestStarted() {

    }

    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {

        final List contacts = contactAdapter.contacts;
        final Iterator avatarIterator = contacts.iterator();
        while (avatarIterator.hasNext()) {
            final ContactListRow avatar = (BadgeAwareAvatar) avatarIterator.next();
            if (avatar.contact.getId().equals(requestId)) {
                contacts.remove(avatar);
                // The break is required: using the iterator again after removing through the list
                // would throw ConcurrentModificationException.
                break;
            }
        }
        refreshViews();
    }

    @Override
    public final void onStopped() {

    }

    @Override
    public final void onPause() {

        super.onPause();

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (searchEditText != null) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void showError(@NonNull ErrorCode errorCode, @Nullable String errorMessage, @Nullable Runnable onDismiss) {

        sendPending = true;
        super.showError(errorCode, null, null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            final UUID spaceId;
            if (data != null) {
                final String id = data.getStringExtra("org.evroren.device.android.twinme.SpaceSelection");
                // UUID.fromString throws IllegalArgumentException on a malformed id; this branch
                // has no catch.
                spaceId = id != null ? UUID.fromString(id) : null;
            } else {
                spaceId = null;
            }

            if (spaceId != null) {
                // The service is prepared before setSpace starts the ChangeSpaceTask that reports
                // the new space.
                shareService.prepareChange();

                shareService.twinmeContext.setSpace(spaceId, new ChangeSpaceTask(shareService, (byte) 0));
            }
        } else if (resultCode == RESULT_OK && requestCode == 4) {

            // Clearing first makes each options result replace the previous file set instead of
            // adding to it.
            selectedFiles.clear();
            final String message = data.getStringExtra("org.evroren.device.android.twinme.TextMessage");

            if (data.hasExtra("org.evroren.device.android.twinme.AllowCopyFile")) {
                allowCopyFile = data.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyFile", true);
            }

            if (data.hasExtra("org.evroren.device.android.twinme.AllowCopyText")) {
                allowCopyText = data.getBooleanExtra("org.evroren.device.android.twinme.AllowCopyText", true);
            }

            // ephemeralTimeout specifies for how long the message is valid
            // 0 means no ephemeral message.
            ephemeralTimeout = data.getBooleanExtra("org.evroren.device.android.twinme.AllowEphemeral", false) ? data.getLongExtra("org.evroren.device.android.twinme.ExpireTimeout", 0) : 0;

            // Any exception below is logged and swallowed, leaving whatever state was already set.
            try {
                if (data.hasExtra("org.evroren.device.android.twinme.SelectedFiles")) {
                    final ArrayList<Parcelable> pictures = data.getParcelableArrayListExtra("org.evroren.device.android.twinme.SelectedFiles");
                    if (pictures != null) {
                        for (Parcelable picture : pictures) {
                            // Unlike the captured-file loop, this cast is unchecked, so a foreign
                            // Parcelable throws ClassCastException into the catch below.
                            final FileInfo fileInfo = (FileInfo) picture;
                            if (fileInfo.path != null) {
                                selectedFiles.add(fileInfo);
                            }
                        }
                    }
                }

                if (data.hasExtra("org.evroren.device.android.twinme.CapturedFile")) {
                    final ArrayList<Parcelable> fileInfos = data.getParcelableArrayListExtra("org.evroren.device.android.twinme.CapturedFile");
                    if (fileInfos != null) {
                        for (final Parcelable fileInfo : fileInfos) {
                            if (fileInfo instanceof FileInfo) {
                                final FileInfo f = (FileInfo)fileInfo;
                                if (f.path != null) {

                                    selectedFiles.add(f);
                                }
                            }
                        }
                    }
                }

                if (message != null && !message.isEmpty()) {
                    textMessage = message;
                }

                // Each result sends to one contact: the head of selectedContacts is removed and
                // dispatched, and once the list is empty the activity finishes.
                if (selectedContacts.isEmpty()) {
                    finish();
                } else {
                    sendPending = false;

                    // The item is removed before refreshViews, so the strip no longer shows it
                    // when the dispatch starts.
                    final ContactListRow item = (BadgeAwareAvatar) selectedContacts.remove(0);
                    refreshViews();
                    shareService.twinmeContext.execute(new ServiceDispatchRunnable(shareService, item.contact, (byte) 15));
                }

            } catch (Exception exception) {
                Log.d("ShareActivity", "exception=" + exception.getMessage());
            }
        }
    }

    //
    // Lifecycle
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getIntent returns this same Intent object, so later reads such as getSharedItems no
        // longer see this extra.
        intent.removeExtra("org.evroren.device.android.twinme.DirectShareFiles");

        if (intent.hasExtra("android.intent.extra.shortcut.ID")) {

            applyTheme(twinmeApplication);

            setContentView(R.layout.share_activity);

            loadingIndicator = findViewById(R.id.share_activity_progress_bar);
            loadingIndicator.setIndeterminate(true);

            showLoading();
            twinmeContext.execute(new StartupTask(this, intent, (byte) 0));
        } else {
            this.descriptorId = DescriptorId.fromString(intent.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
            final Serializable value = intent.getSerializableExtra("org.evroren.device.android.twinme.DescriptorType");
            this.descriptorType = value instanceof DescriptorType ? (DescriptorType) value : null;
            this.isPeerItem = intent.getBooleanExtra("org.evroren.device.android.twinme.IsPeerItem", false);

            if (intent.getAction() != null) {
                // Any intent with an action arms the lock-screen check for onResume.
                needLockCheck = true;
            }

            sharedText = UriUtils.getSharedText(intent);

            applyTheme(twinmeApplication);

            setContentView(R.layout.share_activity);
            resetStatusBar();
            styleToolbar(R.id.share_activity_tool_bar);

            setLoadingVisible(true);

            setupBackButton(true);

            setBackgroundColorValue(Theme.backgroundColor);
            applyInsetsPadding(R.id.share_activity_view, R.id.share_activity_tool_bar, R.id.share_activity_background, Theme.toolbarColor, false);

            if (descriptorId != null) {
                setTitle(getString(R.string.conversation_view_menu_item_view_forward_title));
            } else {
                setTitle(getString(R.string.share_view_title));
            }

            View view = findViewById(R.id.share_activity_background);
            view.setBackgroundColor(Theme.bottomBackgroundColor);

            view = findViewById(R.id.share_activity_search_view);
            view.setBackgroundColor(Theme.toolbarColor);
            view.getLayoutParams().height = Theme.searchHeight;

            view = findViewById(R.id.share_activity_search_content_view);
            // Sizes are design units times the theme scale; for example, heightScale 1.5 gives
            // (int)(1.5 * 58) = 87 px.
            view.getLayoutParams().height = (int) (Theme.heightScale * 58);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.rightMargin = marginLayoutParams.leftMargin = (int) (Theme.widthScale * 32);

            ImageView searchImage = findViewById(R.id.share_activity_search_image_view);
            ViewGroup.LayoutParams searchImageLayoutParams = searchImage.getLayoutParams();
            searchImageLayoutParams.height = searchImageLayoutParams.width = (int) (Theme.heightScale * 22);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) searchImage.getLayoutParams();
            marginLayoutParams.leftMargin = (int) (Theme.widthScale * 46);
            marginLayoutParams.rightMargin = (int) (Theme.widthScale * 14);

            clearImageView = findViewById(R.id.share_activity_clear_image_view);
            clearImageView.setVisibility(View.GONE);
            clearImageView.setOnClickListener(new ShareClickListener(this, (byte) 2));

            searchImageLayoutParams = clearImageView.getLayoutParams();
            searchImageLayoutParams.height = searchImageLayoutParams.width = (int) (Theme.heightScale * 38);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) clearImageView.getLayoutParams();
            marginLayoutParams.rightMargin = (int) (Theme.heightScale * 46);
            marginLayoutParams.leftMargin = (int) (Theme.widthScale * 14);

            searchEditText = findViewById(R.id.share_activity_search_edit_text_view);
            Theme.styleEditText(searchEditText, Theme.searchStyle);
            searchEditText.setTextColor(Theme.searchTextColor);
            searchEditText.setHintTextColor(Theme.searchHintColor);
            searchEditText.addTextChangedListener(new SearchTextWatcher(this, (byte) 16));
            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this, (byte) 7));

            bottomView = findViewById(R.id.share_activity_bottom_view);
            bottomView.setBackgroundColor(Theme.bottomBackgroundColor);
            bottomView.setVisibility(View.GONE);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            marginLayoutParams.bottomMargin = bottomInset;

            view = findViewById(R.id.share_activity_bottom_header_view);
            view.setBackgroundColor(Theme.headerBackgroundColor);

            bottomPreviewView = findViewById(R.id.share_activity_bottom_preview_view);
            bottomPreviewView.setClipToOutline(true);
            ViewGroup.LayoutParams previewLayoutParams = bottomPreviewView.getLayoutParams();
            previewLayoutParams.height = previewLayoutParams.width = (int) (Theme.heightScale * 100);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomPreviewView.getLayoutParams();
            marginLayoutParams.topMargin = (int) (Theme.heightScale * 24);
            marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = (int) (Theme.widthScale * 32);

            commentEditText = findViewById(R.id.share_activity_comment_edit_text);
            Theme.styleEditText(commentEditText, Theme.commentStyle);
            commentEditText.setTextColor(Theme.commentTextColor);
            commentEditText.setHintTextColor(Theme.commentHintColor);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) commentEditText.getLayoutParams();
            marginLayoutParams.rightMargin = (int) (Theme.widthScale * 32);
            commentEditText.setPadding((int) (Theme.widthScale * 32), (int) (Theme.heightScale * 20), (int) (Theme.widthScale * 32), (int) (Theme.heightScale * 20));

            if (sharedText != null) {
                commentEditText.setText(sharedText);
            }

            marginLayoutParams = (ViewGroup.MarginLayoutParams) commentEditText.getLayoutParams();
            marginLayoutParams.topMargin = (int) (Theme.heightScale * 24);

            ViewTreeObserver viewTreeObserver = commentEditText.getViewTreeObserver();
            // Registered on the comment box, so the dispatcher gets every later global layout pass
            // of this window.
            viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutDispatcher(this, (byte) 27));

            // The first call collects shared items from the intent; when any exist, the text
            // comment box is hidden.
            if (!getSharedItems().isEmpty()) {
                commentEditText.setVisibility(View.GONE);
            }

            View sendView = findViewById(R.id.share_activity_send_clickable_view);
            sendView.setOnClickListener(new ShareClickListener(this, (byte) 3));
            ViewGroup.LayoutParams sendLayoutParams = sendView.getLayoutParams();
            sendLayoutParams.height = sendLayoutParams.width = (int) (Theme.heightScale * 72);
            marginLayoutParams = (ViewGroup.MarginLayoutParams) sendView.getLayoutParams();
            marginLayoutParams.rightMargin = (int) (Theme.widthScale * 32);

            sendView = findViewById(R.id.share_activity_send_rounded_view);
            // A radius of half the 72-unit button size rounds the square into a circle; at
            // heightScale 1 that is 36 px on a 72 px view. RoundRectShape takes eight values, an x
            // and a y radius for each corner.
            float radius = (Theme.heightScale * 72) * 0.5f;
            final float[] outerRadius = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
            shapeDrawable.getPaint().setColor(Theme.sendButtonColor);
            sendView.setBackground(shapeDrawable);

            ImageView sendImageView = findViewById(R.id.share_activity_send_image_view);
            sendImageView.setColorFilter(Color.WHITE);

            sendLayoutParams = sendImageView.getLayoutParams();
            sendLayoutParams.height = sendLayoutParams.width = (int) (Theme.heightScale * 30);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

            listView = findViewById(R.id.share_activity_list_view);
            listView.setLayoutManager(layoutManager);
            listView.setItemViewCacheSize(32);
            // The 32-entry view cache and the removed animator keep rows from being rebuilt or
            // animated on each notifyDataSetChanged.
            listView.setItemAnimator(null);
            listView.setBackgroundColor(Theme.backgroundColor);
            // Taps on list rows are routed back to this activity as a ContactListListener.
            final RecyclerTouchListener touchListener = new RecyclerTouchListener(this, listView, this);

            listView.addOnItemTouchListener(touchListener);

            final LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

            selectedListView = findViewById(R.id.share_activity_selected_list_view);
            selectedListView.setLayoutManager(selectedLayoutManager);
            selectedListView.setItemViewCacheSize(32);
            selectedListView.setItemAnimator(null);
            selectedListView.getLayoutParams().height = Theme.selectedItemHeight;
            marginLayoutParams = (ViewGroup.MarginLayoutParams) selectedListView.getLayoutParams();
            // Reserves room for the send button plus its two margins; at both scales 1 that is 72
            // + 64 = 136 px.
            marginLayoutParams.rightMargin = (int) (Theme.heightScale * 72) + (int) (Theme.widthScale * 32 * 2);

            loadingIndicator = findViewById(R.id.share_activity_progress_bar);

            // The service and dispatcher take this activity as their listener, so their callbacks
            // arrive in the methods of this class.
            shareService = new ShareService(this, twinmeContext, this, descriptorId);
            updateScheduler = new EventDispatcher(this, twinmeContext, this);

            // The adapter gets the same searchResults and contactResults instances that
            // onListReady and onItems clear.
            contactAdapter = new ShareTargetAdapter(this, shareService, Theme.itemHeight, searchResults, contactResults);
            listView.setAdapter(contactAdapter);
            // Its contacts go to the list just made.
            shareService.onCreate();

            // This adapter shares the selectedContacts instance, so changes made by
            // onContactItemClick and onActivityResult appear after refreshViews.
            selectedContactAdapter = new ContactListAdapter(this, shareService, Theme.selectedItemHeight, selectedContacts, R.layout.add_group_member_selected_contact, 0, R.id.add_group_member_activity_contact_item_avatar_view, 0, 0, 0, 0);
            selectedListView.setAdapter(selectedContactAdapter);

            isInitialized = true;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.share_contact_menu, menu);

        final View view = menu.findItem(R.id.space_action).getActionView();
        if (view != null) {
            int count = 0;
            if (shareService != null) {
                final List<Space> spaces = shareService.spaces;
                for (Space space : spaces) {
                    if (!space.getSettings().isSecret) {
                        count++;
                    }
                }
            }
            if (count <= 1) {
                view.setVisibility(View.GONE);
                // Returning false keeps the menu from being displayed.
                return false;
            }

            view.setPadding(Theme.spaceItemPadding, 0, Theme.spaceItemPadding, 0);

            spaceAvatarView = view.findViewById(R.id.toolbar_space_item_avatar_view);
            if (spaceAvatarView != null) {
                // A 9 dp corner in pixels from the system density; for example, density 2 gives 18
                // px.
                final float radius = Resources.getSystem().getDisplayMetrics().density * 9.0f;
                ShapeableImageView shapeImageView = spaceAvatarView;
                shapeImageView.setShapeAppearanceModel(
                        shapeImageView.getShapeAppearanceModel()
                                .toBuilder()
                                .setAllCornerSizes(radius)
                                .build());

                spaceAvatarView.setOnClickListener(new ShareClickListener(this, (byte) 0));
            }

            noAvatarView = view.findViewById(R.id.toolbar_space_item_no_avatar_view);
            if (noAvatarView != null) {
                noAvatarBackground = new GradientDrawable();
                // mutate keeps later color and corner changes from reaching other drawables that
                // share the same constant state.
                noAvatarBackground.mutate();
                noAvatarBackground.setStroke((int) (Resources.getSystem().getDisplayMetrics().density * 2f), Color.WHITE);
                noAvatarBackground.setColor(Theme.noAvatarColor);
                noAvatarBackground.setShape(GradientDrawable.RECTANGLE);
                noAvatarView.setBackground(noAvatarBackground);
                noAvatarView.setOnClickListener(new ShareClickListener(this, (byte) 1));
            }
            noAvatarTextView = view.findViewById(R.id.toolbar_space_item_no_avatar_text_view);
            if (noAvatarTextView != null) {
                noAvatarTextView.setTypeface(Theme.noAvatarFont.typeface);
                noAvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.noAvatarFont.textSize);
                noAvatarTextView.setTextColor(Color.WHITE);
            }

            // When the menu is rebuilt after a space is already known, the avatar is drawn at once
            // instead of waiting for the next event.
            if (currentConversation != null) {
                updateSpaceAvatar(currentConversation);
            }
        }

        return true;
    }

    @Override
    public final void onDestroy() {

        if (updateScheduler != null) {
            updateScheduler.handler.removeCallbacksAndMessages(null);
            updateScheduler.executor.shutdown();
        }

        if (shareService != null) {
            shareService.dispose();
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {

        super.onResume();

        if (needLockCheck) {

            if (AppSettings.lockScreen.isEnabled() && twinmeApplication.lockScreenEnabled) {
                needLockCheck = false;

                final Intent intent = new Intent();
                intent.setClass(this, LockScreenActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && isInitialized && !hasWindowFocus) {
            hasWindowFocus = true;
        }
    }

    @Override
    public final void onListReady(@NonNull List list) {

        searchResults.clear();
        for (Contact contact : (List<Contact>) list) {
            // For the contact update, keep the same entry instance but update its content.
            final TwinmeActivity activity = contactAdapter.activity;
            List contacts = contactAdapter.contacts;
            SelectableContact entry = null;
            final Iterator iterator = contacts.iterator();
            while (iterator.hasNext()) {
                final SelectableContact candidate = (SelectableContact) iterator.next();
                if (candidate.contact.getId().equals(contact.id)) {
                    entry = candidate;
                    break;
                }
            }

            if (entry != null) {
                contacts.remove(entry);
                entry.update(activity.application, contact, null);
            } else {
                entry = new SelectableContact(activity.application, contact, null);
            }

            // The size is read after the old entry has been removed, so the scan never compares
            // the entry with itself.
            final int size = contacts.size();
            boolean inserted = false;
            for (int idx = 0; idx < size; idx++) {
                final SelectableContact current = (SelectableContact) contacts.get(idx);
                final String currentGroupName = current.name;
                final String newGroupName = entry.name;
                if (currentGroupName != null && newGroupName != null) {
                    int cmp = currentGroupName.compareToIgnoreCase(newGroupName);
                    if (cmp > 0) {
                        contacts.add(idx, entry);
                        inserted = true;
                        break;
                    }
                }
            }
            if (!inserted) {
                contacts.add(entry);
            }
        }
        refreshViews();
    }

    @Override
    public final void onItems(@NonNull List files) {

        contactResults.clear();

        if (files.isEmpty()) {
            refreshViews();
            return;
        }

        final AtomicInteger counter = new AtomicInteger(files.size());
        for (ContactInfo contactInfo: (List<ContactInfo>) files) {
            shareService.loadGroupInfo(contactInfo, new TaskCallback(this, contactInfo, counter, (byte) 7));
        }
    }

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @Nullable Bitmap avatar) {

    }

    @Override
    public final void onBitmapFailed(@NonNull Contact contact, @Nullable Bitmap avatar) {

        refreshViews();
    }

    @NonNull
    public final List getSharedItems() {

        if (sharedItems == null) {

            sharedItems = UriUtils.collectSharedItems(getApplicationContext(), getIntent(), new ShareImageConsumer(this));
        }

        return sharedItems;
    }

    @NonNull
    public final ServerConnection getMessageSettings() {

        if (currentConversation == null) {
            return twinmeContext.getDefaultSettings();
        } else {

            final ServerConnection messageSettings = currentConversation.getSettings();
            if (messageSettings.getBoolean("DefaultMessageSettings", true)) {
                return twinmeContext.getDefaultSettings();
            } else {
                return messageSettings;
            }
        }
    }

    public static long getEphemeralTimeout(@NonNull ServerConnection messageSettings) {

        final boolean allowEphemeral = messageSettings.getBoolean("AllowEphemeralMessage", false);
        final long timeout = Long.parseLong(messageSettings.getString("TimeoutEphemeralMessage", "30"));

        return allowEphemeral ? timeout : 0;
    }

    public final void refreshViews() {

        if (isInitialized) {

            contactAdapter.notifyDataSetChanged();

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            final int bottomInset = this.bottomInset;

            if (selectedContacts.isEmpty()) {
                listView.requestLayout();
                bottomView.setVisibility(View.GONE);
                layoutParams.bottomMargin = bottomInset;
                return;

            } else {
                bottomView.setVisibility(View.VISIBLE);
                selectedContactAdapter.notifyDataSetChanged();
            }
            layoutParams.bottomMargin = 0;
        }
    }

    public final void updateSpaceAvatar(@Nullable Space space) {

        if (space == null || spaceAvatarView == null || noAvatarView == null || noAvatarTextView == null) {
            return;
        }

        final float radius = Resources.getSystem().getDisplayMetrics().density * 9.0f;
        final float[] outerRadius = new float[8];
        Arrays.fill(outerRadius, radius);

        if (space.profile.avatarId != null) {
            spaceAvatarView.setVisibility(View.VISIBLE);
            noAvatarView.setVisibility(View.GONE);
            shareService.loadSpaceAvatar(space, new ShareImageConsumer(this));
            noAvatarTextView.setVisibility(View.GONE);
        } else {
            noAvatarBackground.setCornerRadii(outerRadius);
            spaceAvatarView.setVisibility(View.GONE);
            noAvatarView.setVisibility(View.VISIBLE);
            noAvatarTextView.setVisibility(View.VISIBLE);
            String name = space.getName();
            if (!name.isEmpty()) {
                name = name.substring(0, 1);
                name = name.toUpperCase();
                noAvatarTextView.setText(name);
            }

            noAvatarBackground.setColor(Theme.getColor(space.getSettings().color));
        }
    }

    public final void addSharedFile(Uri uri, String path, DescriptorType type, boolean deleteFile, long length) {

        final ShareService service = shareService;
        // Queue the file in the service's pending list, then let the service handle it.
        synchronized (service) {
            ArrayList files = service.sharedFiles;
            if (files == null) {
                files = new ArrayList<>();
                service.sharedFiles = files;
            }
            files.add(new SharedFile(uri, path, type, false, deleteFile, null, length));
        }
        service.processSharedFiles();
    }

    // The groups still to send to, the id of the chosen contact or group, and the descriptor
    // forwarded with its type.
    public final ArrayList pendingItems = new ArrayList<>();
    public UUID selectedId;
    public Descriptor attachment;
    public DescriptorType attachmentType;

    /** Sends one file to the chosen conversation; the expiry is in seconds. */
    public final void sendFile(Uri uri, String filename, DescriptorType type, boolean allowCopy, long expireTimeout) {

        final ShareService service = shareService;
        if (service.target != null) {
            final long requestId = service.newRequestId(128);
            twinmeContext.evroren.conversationService.sendPendingItem(requestId, (ConversationEvent) service.target, type, uri, filename, false, allowCopy, true, expireTimeout * 1000L);
        }
    }
}
