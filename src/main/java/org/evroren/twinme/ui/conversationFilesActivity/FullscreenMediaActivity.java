/*
 * A full-screen pager over a conversation's media attachments. onCreate builds overlay header and
 * footer buttons and sets up a RecyclerView with a PagerSnapHelper, so one item settles at a time.
 * It then reads the start index and the descriptor, contact and group ids from the Intent and
 * creates a ConversationFilesLoader, or finishes at once if the ids are insufficient.
 * onItemsLoaded adds entries to attachments, the delete callbacks remove them, and the screen
 * closes whenever the list ends up empty. currentIndex is the position that updateButtons,
 * getCurrentItem and saveCurrentFile act on. When pendingSave is set, the next permission result
 * runs the save.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedView;

import tasks.ImageSaveTask;

import unnamed.BaseConversationActivity;
import unnamed.CacheEntry;
import unnamed.ContactInfo;
import unnamed.Contact;
import unnamed.ConversationFilesLoader;
import unnamed.ConversationItem;
import unnamed.Descriptor;
import unnamed.DescriptorId;
import unnamed.ExportTaskRunnable;
import org.evroren.evroren.util.UuidUtils;
import unnamed.FullscreenClickListener;
import unnamed.ImageMedia;
import unnamed.MediaAdapter;
import unnamed.MediaLayoutManager;
import unnamed.PermissionType;
import unnamed.ScrollCallback;
import unnamed.Theme;
import unnamed.VideoDescriptor;
import unnamed.VideoViewHolder;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class FullscreenMediaActivity extends BaseConversationActivity {

    //
    // Fields
    //

    public static final int INITIAL_INDEX = 0;
    public static final int DESIGN_VERSION = 1;

    /**
     * Built from attachments in onCreate. onItemsLoaded reassigns its items, and the delete
     * callbacks notify it of removed positions.
     */
    public MediaAdapter mediaAdapter;
    public RecyclerView mediaList;

    public View headerView;
    public View footerView;
    public View saveView;
    public View shareView;
    public View muteView;
    public ImageView muteImageView;
    /**
     * The latest avatar from either bitmap callback. It may be null.
     */
    public Bitmap bitmap;
    public MediaLayoutManager layoutManager;

    /**
     * Position of the item that the footer buttons and saveCurrentFile act on. It is checked
     * against the list size before each use.
     */
    public int currentIndex = INITIAL_INDEX;
    /**
     * Start position from the Intent, applied once enough items have loaded and then reset to 0. A
     * value of 0 never causes a scroll.
     */
    public int pendingIndex = INITIAL_INDEX;
    public boolean controlsVisible = true;
    /**
     * When true, the next permission result clears it, and saves the current file only if write
     * storage was granted.
     */
    public boolean pendingSave = false;
    public boolean animateEnabled = true;

    //
    // Override methods
    //

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_media_activity);
        applyStatusBarColor(Color.BLACK);

        final Window window = getWindow();
        setNavigationBar(Color.BLACK);

        // Clearing translucent status and asking to draw system bar backgrounds lets the black bar
        // colours set above show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        applyInsetsPadding(R.id.fullscreen_media_activity_layout, -1, -1, Color.BLACK, false);

        // FullScreen Header
        headerView = findViewById(R.id.fullscreen_media_activity_header_view);
        headerView.setBackgroundColor(Color.TRANSPARENT);
        // The header is 100 design-height units tall. Each round button below is 80 units, with a
        // 32-unit icon, except the info icon, which is 40.
        headerView.getLayoutParams().height = (int) (Theme.DESIGN_HEIGHT_RATIO * 100f);
        View closeView = findViewById(R.id.fullscreen_media_activity_header_close_view);
        // Each button gets a FullscreenClickListener on this activity with its own tag. Close and
        // info use 0 and 1, and the footer's save, share, mute and delete use 2 to 5.
        closeView.setOnClickListener(new FullscreenClickListener(this, (byte) 0));
        ((ViewGroup.MarginLayoutParams) closeView.getLayoutParams()).leftMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        RoundedView roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_header_close_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        ViewGroup.LayoutParams roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        ImageView closeImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_header_close_image_view);
        closeImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams closeImageViewLayoutParams = closeImageView.getLayoutParams();
        closeImageViewLayoutParams.width = closeImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (8f * 4));

        View infoView = findViewById(R.id.fullscreen_media_activity_header_info_view);
        infoView.setOnClickListener(new FullscreenClickListener(this, (byte) 1));
        ((ViewGroup.MarginLayoutParams) infoView.getLayoutParams()).rightMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_header_info_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        ImageView infoImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_header_info_image_view);
        infoImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams infoImageViewLayoutParams = infoImageView.getLayoutParams();
        infoImageViewLayoutParams.width = infoImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (10f * 4));

        // FullScreenFooter
        footerView = findViewById(R.id.fullscreen_media_activity_footer_view);
        footerView.setBackgroundColor(Color.TRANSPARENT);
        // The footer is 120 design-height units tall and holds the same 80-unit buttons as the
        // header.
        footerView.getLayoutParams().height = (int) (Theme.DESIGN_HEIGHT_RATIO * 120f);

        saveView = findViewById(R.id.fullscreen_media_activity_footer_save_view);
        saveView.setOnClickListener(new FullscreenClickListener(this, (byte) 2));
        ((ViewGroup.MarginLayoutParams) saveView.getLayoutParams()).leftMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_footer_save_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        ImageView saveImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_footer_save_image_view);
        saveImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams saveImageViewLayoutParams = saveImageView.getLayoutParams();
        saveImageViewLayoutParams.width = saveImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (8f * 4));

        shareView = findViewById(R.id.fullscreen_media_activity_footer_share_view);
        shareView.setOnClickListener(new FullscreenClickListener(this, (byte) 3));
        ((ViewGroup.MarginLayoutParams) shareView.getLayoutParams()).leftMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_footer_share_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        ImageView shareImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_footer_share_image_view);
        shareImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams shareImageViewLayoutParams = shareImageView.getLayoutParams();
        shareImageViewLayoutParams.width = shareImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (8f * 4));

        muteView = findViewById(R.id.fullscreen_media_activity_footer_mute_view);
        muteView.setOnClickListener(new FullscreenClickListener(this, (byte) 4));
        ((ViewGroup.MarginLayoutParams) muteView.getLayoutParams()).rightMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_footer_mute_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        muteImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_footer_mute_image_view);
        muteImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams muteImageViewLayoutParams = muteImageView.getLayoutParams();
        muteImageViewLayoutParams.width = muteImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (8f * 4));

        View deleteView = findViewById(R.id.fullscreen_media_activity_footer_delete_view);
        deleteView.setOnClickListener(new FullscreenClickListener(this, (byte) 5));
        ((ViewGroup.MarginLayoutParams) deleteView.getLayoutParams()).rightMargin = (int) (Theme.DESIGN_WIDTH_RATIO * 12f);
        roundedView = (RoundedView) findViewById(R.id.fullscreen_media_activity_footer_delete_rounded_view);
        roundedView.setColor(Theme.OVERLAY_BUTTON_COLOR);
        roundedViewLayoutParams = roundedView.getLayoutParams();
        roundedViewLayoutParams.width = roundedViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (20f * 4));
        ImageView deleteImageView = (ImageView) findViewById(R.id.fullscreen_media_activity_footer_delete_image_view);
        deleteImageView.setColorFilter(Color.WHITE);
        ViewGroup.LayoutParams deleteImageViewLayoutParams = deleteImageView.getLayoutParams();
        deleteImageViewLayoutParams.width = deleteImageViewLayoutParams.height = (int) (Theme.DESIGN_HEIGHT_RATIO * (8f * 4));

        // FullScreen RecyclerView
        mediaAdapter = new MediaAdapter(this, attachments);
        layoutManager = new MediaLayoutManager(this, (byte) 0);
        mediaList = findViewById(R.id.fullscreen_media_activity_list_view);
        mediaList.setLayoutManager(layoutManager);
        mediaList.setAdapter(mediaAdapter);
        mediaList.setItemAnimator(null);
        mediaList.setItemAnimator(null);
        // PagerSnapHelper snaps each fling to a single item. The same helper goes to the
        // ScrollCallback, so the scroll listener can work with the snapped item.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mediaList);
        mediaList.addOnScrollListener(new ScrollCallback(this, snapHelper, (byte) 1));

        Intent intent = getIntent();
        // Defaults to 0, which onItemsLoaded treats as having no start position to jump to.
        pendingIndex = intent.getIntExtra("org.evroren.device.android.twinme.ItemIndex", 0);
        UUID contactId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        UUID groupId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        String descriptorId = intent.getStringExtra("org.evroren.device.android.twinme.DescriptorId");

        // A descriptor id is required, plus at least one of the contact and group ids. Without
        // them the activity closes and no loader is created here.
        if (descriptorId == null || (contactId == null && groupId == null)) {

            finish();
        } else {

            // onDestroy disposes this loader.
            conversation = new ConversationFilesLoader(this, twinmeContext, this, descriptorId, contactId, groupId);
        }
    }

    /**
     * The empty body means no focus handling, including the superclass's, runs here.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public final void onDestroy() {

        // Guards the early-finish path in onCreate, where no loader is created.
        if (conversation != null) {

            conversation.dispose();
        }
        // Detaching the adapter lets the RecyclerView release its bound holders before the
        // activity is destroyed.
        mediaList.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {

        // The adapter is paused first. onPause runs on the UI thread, so runOnUiThread executes
        // the runnable immediately rather than queuing it.
        mediaAdapter.pause();
        runOnUiThread(new ExportTaskRunnable(this, (byte) 12));

        super.onPause();
    }

    @Override
    public final void finish() {

        // Stops the current video holder, if any, before closing. This also covers the finish
        // calls made by the load and delete callbacks. The cast assumes the holder is a
        // VideoViewHolder.
        VideoViewHolder videoViewHolder = (VideoViewHolder) mediaAdapter.currentVideoHolder;
        if (videoViewHolder != null) {
            videoViewHolder.stop();
        }

        super.finish();
    }

    @Override
    public final void onPermissionsGranted(@NonNull PermissionType[] grantedPermissions) {

        boolean writeExternalStorage = false;
        for (PermissionType permissionType : grantedPermissions) {
            if (permissionType == PermissionType.WRITE_EXTERNAL_STORAGE) {
                writeExternalStorage = true;
                break;
            }
        }

        // A pending save is consumed even when write storage was not granted, so a later grant
        // will not replay it.
        if (pendingSave) {
            pendingSave = false;

            if (writeExternalStorage) {
                saveCurrentFile();
            }
        }
    }

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, @Nullable Bitmap avatar) {

        bitmap = avatar;
    }

    @Override
    public final void onResourceReady(@NonNull ContactInfo contact, @Nullable Bitmap avatar) {

        bitmap = avatar;
    }

    @Override
    public final void onDescriptorDeleted(@NonNull CacheEntry descriptor) {

        // index counts positions as the loop walks. On a match it is the removed item's position;
        // for example, a match on the third item gives 2. Removing during the for-each is valid
        // only because the loop breaks right after.
        int index = -1;
        boolean found = false;

        for (ConversationItem item : attachments) {
            index++;

            if (item.descriptorId.equals(((Descriptor) descriptor).descriptorId)) {
                attachments.remove(item);
                found = true;
                break;
            }
        }

        // An empty list closes the screen even if nothing matched. Otherwise the adapter is
        // notified only when an item was actually removed.
        if (attachments.isEmpty()) {

            finish();

        } else if (found) {

            mediaAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public final void onDescriptorsDeleted(@NonNull Set<DescriptorId> descriptors) {

        // index follows adapter positions in the shrinking list. It drops back after each removal,
        // so the item that slides into the freed slot gets the same position. For example,
        // removing b and c from [a, b, c, d] notifies position 1 twice.
        int index = -1;
        Iterator<ConversationItem> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            ConversationItem item = iterator.next();
            index++;

            // Matched ids are removed from the caller's set, and the loop stops early once every
            // id has been found.
            if (descriptors.remove(item.descriptorId)) {
                iterator.remove();
                mediaAdapter.notifyItemRemoved(index);
                index--;

                if (descriptors.isEmpty()) {
                    break;
                }
            }
        }

        if (attachments.isEmpty()) {
            finish();
        }
    }

    @Override
    public final void onItemsLoaded(@NonNull List<CacheEntry> cacheEntries) {

        for (CacheEntry cacheEntry : cacheEntries) {

            // Only two entry types are shown in the fullscreen list.
            switch (cacheEntry.getType().ordinal()) {
                case 4:
                    addDescriptorItem((ImageMedia) cacheEntry);
                    break;

                case 6:
                    addTwinDescriptor((VideoDescriptor) cacheEntry);
                    break;

                default:
                    break;
            }
        }

        if (!attachments.isEmpty()) {
            // After every batch the adapter gets attachments again and rebinds everything.
            mediaAdapter.items = attachments;
            mediaAdapter.notifyDataSetChanged();

            // A non-zero pending index is applied only once enough items exist. For example,
            // pendingIndex 3 needs at least 4 items; with fewer, it stays pending for a later
            // batch.
            if (pendingIndex != 0 && attachments.size() > pendingIndex) {
                updateButtons(pendingIndex);
                layoutManager.scrollToPosition(pendingIndex);
                currentIndex = pendingIndex;
                pendingIndex = 0;

            } else if (currentIndex < attachments.size()) {
                updateButtons(currentIndex);
            }
        } else {
            // The screen closes if the list is empty after a load.
            finish();
        }
    }

    //
    // Public methods
    //

    public final void updateButtons(int index) {

        // Out-of-range indexes are ignored, so a stale index cannot throw.
        if (index < 0 || index >= attachments.size()) {
            return;
        }
        ConversationItem item = attachments.get(index);
        if (item != null) {
            boolean displayable = isDisplayable(item);
            // Share and save are only dimmed to half opacity; their click listeners stay attached.
            if (!displayable) {

                shareView.setAlpha(0.5f);
                saveView.setAlpha(0.5f);

            } else {

                shareView.setAlpha(1.0f);
                saveView.setAlpha(1.0f);

            }

            // The mute button appears only for the two video item types. GONE also frees its space
            // in the footer.
            switch (item.type) {
                case VIDEO:
                case PEER_VIDEO:
                    muteView.setVisibility(View.VISIBLE);
                    break;
                default:
                    muteView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Nullable
    public final ConversationItem getCurrentItem() {

        // Returns null when deletions have shrunk the list below currentIndex, or when the index
        // is negative.
        if (currentIndex >= attachments.size() || currentIndex < 0) {
            return null;
        }
        return attachments.get(currentIndex);
    }

    public final void toggleControls() {

        // Header and footer always switch together, following the header's visibility. INVISIBLE
        // keeps their space, so the media does not shift.
        if (headerView.getVisibility() == View.VISIBLE) {
            headerView.setVisibility(View.INVISIBLE);
            footerView.setVisibility(View.INVISIBLE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public final void saveCurrentFile() {

        ConversationItem item = getCurrentItem();
        if (item != null) {
            // The item path is resolved relative to the application files directory. Nothing
            // happens when there is no current item.
            File saveFile = new File(getFilesDir(), item.getPath());
            ImageSaveTask task = new ImageSaveTask(this, saveFile, getAttachmentUri(item.getPath()));
            task.start();
        }
    }
}
