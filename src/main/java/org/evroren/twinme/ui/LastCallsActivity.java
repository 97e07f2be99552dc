/*
 * Shows the call history for one subject (a contact, a group or a call receiver, picked from
 * intent extras) as a list, and lets the user swipe one call away or reset the whole history.
 * onCreate builds the views and a CallService2. The service reports back through the listener
 * callbacks, each of which edits the shared calls list and then calls refreshViews. refreshViews
 * rebuilds the adapter's items from calls and the current subject, then sets the empty-state views
 * and the reset menu item. A reset spans showProfiles and setSelectedIds through the resetting
 * flag: it loads pages, deletes each loaded call, and ends once calls is empty and all calls are
 * loaded.
 */
package org.evroren.twinme.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.CircularImageView;
import org.evroren.twinme.utils.RoundedView;

import unnamed.ConversationEvent;
import unnamed.Conversation;
import unnamed.BadgeAwareAvatar;
import unnamed.CallDialog;
import unnamed.SubjectType;
import unnamed.BaseCallActivity;
import unnamed.Space;
import unnamed.Theme;
import unnamed.DescriptorId;
import unnamed.ClipboardHelper;
import unnamed.ActivityHolder;
import unnamed.Contact;
import unnamed.CallDescriptor;
import unnamed.ListDecorator;
import unnamed.ContactInfo;
import unnamed.CallItem;
import unnamed.ColorHelper;
import unnamed.SwipeCallback;
import unnamed.CallReceiver;
import unnamed.SpaceContentListener;
import unnamed.RoundedBitmapTransform;
import unnamed.CallService2;
import unnamed.TwincodeInbound;
import unnamed.TouchHelper;
import unnamed.LastCallsDialogObserver;

public class LastCallsActivity extends BaseCallActivity implements SpaceContentListener {

    /**
     * Pixel size of the toolbar avatar, computed by initViews from Theme.HEIGHT_RATIO and read by
     * onCreate when sizing the toolbar images.
     */
    public static int avatarSize;
    public static int avatarMargin;

    /**
     * Header subject. It is replaced by each avatar callback and is null until the first one
     * arrives. refreshViews copies it into every CallItem.
     */
    public BadgeAwareAvatar subject;
    public TextView noCallTextView;
    public TextView noCallTitleView;
    public ImageView noCallImageView;
    public RecyclerView listView;
    /**
     * Calls in display order. Single updates go to the front and loaded pages are appended.
     * Adapter positions index straight into this list, because refreshViews builds items one per
     * call in the same order.
     */
    public final ArrayList<CallDescriptor> calls = new ArrayList<>();
    /**
     * The adapter holds this list object, so refreshViews must clear and refill it in place rather
     * than replace it.
     */
    public final ArrayList<CallItem> items = new ArrayList<>();
    public ActivityHolder adapter;
    public CircularImageView toolbarImageView;
    public RoundedView toolbarNoImageView;
    public View toolbarCertifiedView;
    /**
     * Null until onCreateOptionsMenu runs, so every use of the reset item checks it first.
     */
    public Menu menu;
    /**
     * True from a tap on reset until the reset finishes in showProfiles or setSelectedIds. While
     * it is set, loaded calls are deleted instead of being kept.
     */
    public boolean resetting = false;

    public CallService2 callService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.last_calls_activity);
        resetStatusBar();

        setTitle("");
        styleToolbar(R.id.last_calls_activity_tool_bar);
        setLoadingVisible(true);
        setupBackButton(true);

        applyInsetsPadding(R.id.last_calls_activity_layout, R.id.last_calls_activity_tool_bar, R.id.last_calls_activity_list_view, Theme.BACKGROUND_COLOR_WHITE, false);

        toolbarNoImageView = findViewById(R.id.toolbar_no_image);
        toolbarNoImageView.setColor(Theme.BACKGROUND_COLOR_GREY);
        toolbarNoImageView.setVisibility(View.GONE);

        toolbarImageView = findViewById(R.id.toolbar_image);
        // The same LayoutParams object is applied to both avatar views, so the placeholder always
        // has the same size as the image.
        ViewGroup.LayoutParams layoutParams = toolbarImageView.getLayoutParams();
        layoutParams.width = avatarSize;
        layoutParams.height = avatarSize;
        toolbarImageView.setLayoutParams(layoutParams);
        toolbarNoImageView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) toolbarImageView.getLayoutParams();
        // The avatar is inset on the start side in left-to-right layouts and on the end side
        // otherwise. The absolute left or right margin is set together with the relative one.
        if (ClipboardHelper.isLeftToRight()) {
            marginLayoutParams.setMarginStart(avatarMargin);
            marginLayoutParams.leftMargin = avatarMargin;
        } else {
            marginLayoutParams.setMarginEnd(avatarMargin);
            marginLayoutParams.rightMargin = avatarMargin;
        }
        toolbarImageView.setLayoutParams(layoutParams);
        toolbarNoImageView.setLayoutParams(layoutParams);

        toolbarCertifiedView = findViewById(R.id.toolbar_certified_image);
        toolbarCertifiedView.setVisibility(View.GONE);

        layoutParams = toolbarCertifiedView.getLayoutParams();
        // The certified badge is half the avatar size, rounded down. For example, an avatarSize of
        // 42 gives 21.
        layoutParams.width = (int) (avatarSize * 0.5f);
        layoutParams.height = (int) (avatarSize * 0.5f);
        toolbarCertifiedView.setLayoutParams(layoutParams);

        ListDecorator listDecorator = new ListDecorator(this, (byte) 22);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listView = findViewById(R.id.last_calls_activity_list_view);
        listView.setLayoutManager(layoutManager);
        listView.setItemViewCacheSize(32);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.GREY_BACKGROUND_COLOR);
        // Swiping a row deletes calls.get(position) through the service. The lambda does not edit
        // calls itself, so the row stays until a callback such as setSelectedIds removes it.
        TouchHelper longTouchHelper = new TouchHelper(new SwipeCallback(listView, 1, position -> {
            callService.deleteCall(calls.get(position));
        }));
        longTouchHelper.attachToRecyclerView(listView);

        noCallImageView = findViewById(R.id.last_calls_activity_no_call_image_view);

        noCallTitleView = findViewById(R.id.last_calls_activity_no_call_title_view);
        noCallTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        Theme.updateTextFont(noCallTitleView, Theme.FONT_MEDIUM34);

        noCallTextView = findViewById(R.id.last_calls_activity_no_call_text_view);
        noCallTextView.setTextColor(Theme.FONT_COLOR_GREY);
        Theme.updateTextFont(noCallTextView, Theme.FONT_MEDIUM34);

        Intent intent = getIntent();
        String contactId = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        String groupId = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        String receiverId = intent.getStringExtra("org.evroren.device.android.twinme.CallReceiverId");

        // The first extra present wins, in the order contact, group, receiver. If none is present,
        // a null id and type go to the service. A malformed id string makes UUID.fromString throw.
        UUID subjectId = null;
        SubjectType subjectType = null;
        if (contactId != null) {
            subjectId = UUID.fromString(contactId);
            subjectType = SubjectType.CONTACT;
        } else if (groupId != null) {
            subjectId = UUID.fromString(groupId);
            subjectType = SubjectType.GROUP;
        } else if (receiverId != null) {
            subjectId = UUID.fromString(receiverId);
            subjectType = SubjectType.CALL_RECEIVER;
        }

        callService = new CallService2(this, application.twinmeContext, this, subjectId, subjectType);

        // The adapter wraps the items list itself, which is why refreshViews only needs
        // notifyDataSetChanged after refilling it.
        adapter = new ActivityHolder(this, items, listDecorator);
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu = menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.calls_menu, menu);

        ImageView resetCallsView = (ImageView) menu.findItem(R.id.reset_calls_action).getActionView();
        // The action view can be null. In that case no click handler is attached and refreshViews
        // leaves the item's enabled state alone.
        if (resetCallsView != null) {
            resetCallsView.setImageDrawable(getResources().getDrawable(R.drawable.reset_icon, null));

            int padding = Theme.TOOLBAR_ICON_PADDING;
            resetCallsView.setPadding(padding, 0, padding, 0);
            resetCallsView.setOnClickListener((View view) -> {
                MenuItem reset = this.menu.findItem(R.id.reset_calls_action);
                // While the item is disabled, further taps are ignored. Disabling and dimming it
                // here stops a second reset from starting before the first ends.
                if (!reset.isEnabled()) {
                    return;
                }

                reset.setEnabled(false);
                if (reset.getActionView() != null) {
                    reset.getActionView().setAlpha(0.5f);
                }

                // The reset goes on asynchronously. The next page arrives in showProfiles, which
                // deletes the loaded calls while resetting is set.
                resetting = true;
                callService.loadMoreCalls();
                setLoadingVisible(true);
            });
        }

        // The reset item can be set only once the menu exists, so the list state is reapplied
        // here.
        refreshViews();

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        callService.dispose();
    }

    //
    // Override SpaceContentListener methods
    //

    public final void onListUpdated(@NonNull List objects) {
    }

    @Override
    public final void onListReady(@NonNull List objects) {
    }

    @Override
    public final void onEvent(@NonNull Space space) {
    }

    @Override
    public final void onSpaceIdChanged(@NonNull UUID spaceId) {
    }

    @Override
    public final void setColorIndex(int colorIndex) {
    }

    @Override
    public final void showTabAt(@NonNull ConversationEvent conversationEvent, int selectedTab) {
    }

    @Override
    public final void setSpaceInfo(@NonNull CallDescriptor callDescriptor) {
        // Calls are matched on owner id and sequence id. A match is replaced in place and keeps
        // its row. For example, with calls [(A,3),(A,2)], an incoming (A,2) replaces index 1,
        // while (A,4) is inserted at index 0.
        boolean added = false;
        for (int i = 0; i < calls.size(); i++) {
            CallDescriptor call = calls.get(i);
            if (call.descriptorId.ownerId.equals(callDescriptor.descriptorId.ownerId) && call.descriptorId.sequenceId == callDescriptor.descriptorId.sequenceId) {
                calls.set(i, callDescriptor);
                added = true;
                break;
            }
        }
        if (!added) {
            calls.add(0, callDescriptor);
        }
        refreshViews();
    }

    @Override
    public final void setSelectedIds(@NonNull Set descriptorIds) {
        // Each call whose descriptor id is in the set is dropped from calls and from the set. The
        // loop stops early once the set is empty, so the caller's set loses every matched id.
        Iterator<CallDescriptor> iterator = calls.iterator();
        while (iterator.hasNext()) {
            CallDescriptor call = iterator.next();
            if (descriptorIds.remove(call.descriptorId)) {
                iterator.remove();
                if (descriptorIds.isEmpty()) {
                    break;
                }
            }
        }

        boolean refresh = true;
        // During a reset, an empty list means either more pages remain, which are requested
        // without redrawing, or the reset is done. When done, loading is hidden and the reset item
        // is disabled.
        if (resetting && calls.isEmpty()) {
            if (!callService.allCallsLoaded) {
                callService.loadMoreCalls();
                refresh = false;
            } else {
                resetting = false;
                hideLoading();

                if (menu != null) {
                    MenuItem reset = menu.findItem(R.id.reset_calls_action);
                    reset.setEnabled(false);

                    if (reset.getActionView() != null) {
                        reset.getActionView().setAlpha(0.5f);
                    }
                }
            }
        }

        if (refresh) {
            refreshViews();
        }
    }

    @Override
    public final void onItemSelected(@NonNull CallReceiver callReceiver) {
    }

    @Override
    public final void onItemRemoved(@NonNull CallReceiver callReceiver) {
    }

    @Override
    public final void onSpaceUpdated(@NonNull CallDescriptor callDescriptor) {
        // Unlike setSpaceInfo, an existing entry is left unchanged here. Only a call that
        // contains() does not find is inserted at the front.
        if (!calls.contains(callDescriptor)) {
            calls.add(0, callDescriptor);
        }
        refreshViews();
    }

    @Override
    public final void onLoadCleared() {
    }

    public final void onUpdate() {
    }

    public final void onResetConversation(@NonNull Conversation conversation, int clearMode) {
        // Mode 1 keeps the call list.
        if (clearMode == 1) {
            return;
        }

        calls.clear();
        refreshViews();
    }

    @Override
    public final void onRequestCancelled(@NonNull UUID subjectId) {
        // The screen closes only when the cancelled id equals the current subject's contact id.
        // With no subject yet, it just redraws.
        if (subject != null && subjectId.equals(subject.contact.getId())) {
            finish();
        }
        refreshViews();
    }

    public final void onGetContact(@NonNull Contact contact, @Nullable Bitmap bitmap) {
        // A new subject affects only the header until the next refreshViews, because existing
        // CallItems keep the subject they were built with.
        subject = new BadgeAwareAvatar(application, contact, bitmap);
        updateHeader();
    }

    public final void onUpdateContactAvatar(@NonNull Contact contact, @Nullable Bitmap avatar) {
        // An avatar that arrives before any subject is set is dropped.
        if (subject != null) {
            subject.avatar = avatar;
            updateHeader();
        }
    }

    @Override
    public final void onResourceReady(@NonNull ContactInfo group, @NonNull Bitmap bitmap) {
        subject = new BadgeAwareAvatar(application, group, bitmap);
        updateHeader();
    }

    @Override
    public final void setProfileAvatar(@NonNull Contact contact, @Nullable Bitmap bitmap) {
    }

    @Override
    public final void setItemAvatar(@NonNull CallReceiver receiver, @Nullable Bitmap bitmap) {
        subject = new BadgeAwareAvatar(application, receiver, bitmap);
        updateHeader();
    }

    @Override
    public final void showProfiles(@NonNull List descriptors) {
        // Loaded pages are appended after existing calls, and duplicates, as judged by contains(),
        // are skipped.
        for (CallDescriptor callDescriptor : (List<CallDescriptor>) descriptors) {
            if (!calls.contains(callDescriptor)) {
                calls.add(callDescriptor);
            }
        }

        // Another page is requested whenever more calls remain, so pages keep loading one after
        // another until allCallsLoaded is true.
        if (!callService.allCallsLoaded) {
            callService.loadMoreCalls();
        }

        if (resetting) {
            // An empty list during a reset ends it. Otherwise each loaded call is deleted, and the
            // list is not redrawn until the deletions come back through setSelectedIds.
            if (calls.size() == 0) {
                resetting = false;
                hideLoading();

                if (menu != null) {
                    MenuItem reset = menu.findItem(R.id.reset_calls_action);
                    reset.setEnabled(false);

                    if (reset.getActionView() != null) {
                        reset.getActionView().setAlpha(0.5f);
                    }
                }
                refreshViews();

            } else {

                for (int i = 0; i < calls.size(); i++) {
                    CallDescriptor call = calls.get(i);
                    callService.deleteCall(call);
                }
            }
        } else {
            refreshViews();
        }
    }

    @Override
    public final void showGroups(@NonNull List descriptors) {
    }

    @Override
    public final void showContacts(@NonNull List descriptors) {
    }

    public final void showCallDialog(BadgeAwareAvatar item, boolean callAlreadyCreated, boolean video) {
        final ViewGroup view = findViewById(R.id.last_calls_activity_layout);

        final CallDialog callDialog = new CallDialog(this);
        callDialog.setTitle(item.name);

        Bitmap avatar = item.avatar;
        // The dialog treats the avatar as the default when there is none, or when it equals the
        // application's default bitmap.
        boolean isDefaultAvatar = avatar == null || avatar.equals(application.getDefaultAvatar());
        callDialog.avatar = avatar;
        callDialog.isDefaultAvatar = isDefaultAvatar;
        if (video) {
            callDialog.setMessage(getString(R.string.conversation_view_video_call));
            callDialog.setIcon(R.drawable.video_call);

        } else {
            callDialog.setMessage(getString(R.string.conversation_view_audio_call));
            callDialog.setIcon(R.drawable.audio_call);
        }

        // The observer receives the dialog and the root layout it is added to, along with the
        // call's item, video flag and callAlreadyCreated.
        callDialog.setObserver(new LastCallsDialogObserver(this, callAlreadyCreated, item, video, callDialog, view));

        // The dialog is a child view of the activity's root layout, not a separate window. The bar
        // colors are changed while it is shown.
        view.addView(callDialog);
        callDialog.show();

        setBarColors(ColorHelper.compositeColors(Theme.POPUP_BACKGROUND_COLOR, Theme.BACKGROUND_COLOR_WHITE), Theme.NAV_BAR_COLOR_WHITE);
    }

    public final void refreshViews() {
        // Items are rebuilt from scratch on every call, each pairing the current subject with one
        // call.
        items.clear();
        for (CallDescriptor call : calls) {
            items.add(new CallItem(subject, call));
        }

        adapter.notifyDataSetChanged();

        // The "no call" views appear only when the list is empty and nothing is left to load. An
        // empty list while pages are still coming keeps them hidden.
        if (items.isEmpty() && callService.allCallsLoaded) {
            noCallImageView.setVisibility(View.VISIBLE);
            noCallTitleView.setVisibility(View.VISIBLE);
            noCallTextView.setVisibility(View.VISIBLE);

        } else {
            noCallImageView.setVisibility(View.GONE);
            noCallTitleView.setVisibility(View.GONE);
            noCallTextView.setVisibility(View.GONE);
        }

        if (menu != null) {
            MenuItem reset = menu.findItem(R.id.reset_calls_action);
            if (reset.getActionView() != null) {
                // Reset is enabled exactly when there is something to delete, and is dimmed to
                // half opacity otherwise.
                if (calls.isEmpty()) {
                    reset.setEnabled(false);
                    reset.getActionView().setAlpha(0.5f);
                } else {
                    reset.setEnabled(true);
                    reset.getActionView().setAlpha(1);
                }
            }
        }
    }

    public final void updateHeader() {
        // Nothing happens until a subject exists, so avatar callbacks that arrive before the
        // subject leave the toolbar as onCreate set it.
        if (subject != null) {
            setTitle(subject.name);

            Bitmap bitmap = subject.avatar;

            if (bitmap != null) {
                // The avatar is drawn through RoundedBitmapTransform with a 0.5 ratio.
                toolbarImageView.setImageData(this, null, new RoundedBitmapTransform(bitmap, 0.5f));
                toolbarImageView.setVisibility(View.VISIBLE);

                TwincodeInbound certificate = subject.contact.getCertificate();
                if (certificate == null) {
                    toolbarNoImageView.setVisibility(View.VISIBLE);
                } else {
                    toolbarNoImageView.setVisibility(View.GONE);
                }
            } else {
                toolbarImageView.setVisibility(View.GONE);
                toolbarNoImageView.setVisibility(View.VISIBLE);
            }

            // The certified badge shows only for a CONTACT subject whose certification level is 5.
            // Groups and call receivers never show it.
            if (subject.contact.getType() == SubjectType.CONTACT) {
                int certifyLevel = ((Contact) subject.contact).getCertificationLevel();

                if (certifyLevel == 5) {
                    toolbarCertifiedView.setVisibility(View.VISIBLE);
                } else {
                    toolbarCertifiedView.setVisibility(View.GONE);
                }
            } else {
                toolbarCertifiedView.setVisibility(View.GONE);
            }
        }
    }

    //
    // Override BaseCallActivity methods
    //

    @Override
    public final void onLayoutChanged() {
        Theme.updateTextFont(noCallTitleView, Theme.FONT_BOLD34);
        Theme.updateTextFont(noCallTextView, Theme.FONT_MEDIUM34);
    }

    @Override
    public final void initViews() {
        // Sizes scale with Theme.HEIGHT_RATIO and are truncated. For example, a ratio of 2.0 gives
        // an avatar of 84 and a margin of 20.
        avatarSize = (int) (42.0f * Theme.HEIGHT_RATIO);
        avatarMargin = (int) (Theme.HEIGHT_RATIO * 10.0f);
    }

    @Override
    public final void refreshDisplayConfig() {
        // The theme values set in onCreate are reapplied here so a display change updates the
        // toolbar, bars, list and empty-state text.
        super.refreshDisplayConfig();

        styleToolbar(R.id.last_calls_activity_tool_bar);
        setBackgroundColorValue(Theme.GREY_BACKGROUND_COLOR);
        resetStatusBar();

        applyInsetsPadding(R.id.last_calls_activity_layout, R.id.last_calls_activity_tool_bar, R.id.last_calls_activity_list_view, Theme.BACKGROUND_COLOR_WHITE, false);

        listView.setBackgroundColor(Theme.GREY_BACKGROUND_COLOR);

        noCallTitleView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        noCallTextView.setTextColor(Theme.FONT_COLOR_GREY);
    }

    /** The contact of the list is loaded, or its avatar could only be read as the default one. */
    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @Nullable Bitmap bitmap) {
        onGetContact(contact, bitmap);
    }

    @Override
    public final void onBitmapFailed(@NonNull Contact contact, @Nullable Bitmap bitmap) {
        // A failed load only replaces the avatar of an existing subject, using the bitmap supplied
        // with the failure.
        onUpdateContactAvatar(contact, bitmap);
    }

    @Override
    public final void onRequestStarted() {
    }

    @Override
    public final void onItems(@NonNull List items) {
        onListUpdated(items);
    }
}
