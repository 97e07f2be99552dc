/*
 * Shows a storage clean-up screen for a space, contact or group named by the intent's ids.
 * onCreate fills two lists, cleanUpItems with two FrameStats rows and storageItems with five
 * StorageItem entries read from the data partition. It hands both lists to a CleanUpAdapter and
 * starts a CleanUpService. Results come back through the listener callbacks: loaded contacts or
 * groups set fileName, and onItemResult writes export totals into the two rows and redraws the
 * list. startCleanUp and showConfirmation then act on the selection and on whichever contact or
 * group was loaded.
 */
package org.evroren.twinme.ui.cleanupActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.ActionFrameView;
import unnamed.ActivityBitmapConsumer;
import unnamed.BaseCallActivity;
import unnamed.BitmapLoadListener;
import unnamed.CacheFileHelper;
import unnamed.CleanUpAdapter;
import unnamed.ConfirmView;
import unnamed.CleanUpObserver;
import unnamed.CleanUpPeriod;
import unnamed.CleanUpService;
import unnamed.CleanUpTask;
import unnamed.ColorHelper;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.DeleteSpaceConfirmView;
import unnamed.ErrorCode;
import unnamed.ExportFile;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.FrameStats;
import unnamed.ImageLoadListener;
import unnamed.ServiceResult;
import unnamed.Space;
import unnamed.StorageItem;
import unnamed.Theme;
import unnamed.TimedServiceTask;
import unnamed.Utils;

public class CleanUpActivity extends BaseCallActivity implements BitmapLoadListener, ImageLoadListener, CleanUpObserver {

    public static final int DEFAULT_SELECTION = 0;

    @Nullable
    public Space conversationObject;
    @Nullable
    public Contact conversationFile;
    @Nullable
    public ContactInfo groupFile;

    public String fileName;

    /**
     * Index 0 holds the media row and index 1 the message row; onItemResult and startCleanUp read
     * them by position, so onCreate must add both first.
     */
    public final ArrayList<FrameStats> cleanUpItems = new ArrayList<>();
    public final ArrayList<StorageItem> storageItems = new ArrayList<>();

    public CleanUpAdapter adapter;

    public int firstItemIndex = 4;
    public int secondItemIndex = 2;

    public Date startDate = new Date();

    /**
     * Its timestamp goes to every TimedServiceTask and CleanUpTask submitted from this screen.
     */
    public CleanUpPeriod timer = new CleanUpPeriod(4);

    public boolean listReady = false;
    public boolean focusHandled = false;
    public boolean localCleanUp = false;
    /**
     * Guards the one-time storage update and TimedServiceTask submission in onItemResult.
     */
    public boolean exportDone = false;

    public CleanUpService cleanUpService;

    //
    // Override listener methods
    //

    @Override
    public final void onBitmapLoaded(@NonNull Contact contact, Bitmap bitmap) {

        // The last loaded contact or group wins, because this method and onResourceReady both
        // overwrite fileName.
        conversationFile = contact;
        fileName = contact.getName();
    }

    @Override
    public final void onBitmapFailed(@NonNull Contact contact, Bitmap bitmap) {

    }

    @Override
    public final void onItemResult(@NonNull ExportState exportState, @NonNull ExportStats exportInfo) {

        // Only EXPORT_WAIT updates the screen; other states are ignored.
        if (exportState == ExportState.EXPORT_WAIT) {
            FrameStats sizeItem = cleanUpItems.get(0);
            FrameStats messageItem = cleanUpItems.get(1);

            // The media row's lastSeenTime sums the four media sizes and its totalTime the four
            // media counts; for example, sizes of 10, 20, 5 and 5 give 40.
            sizeItem.lastSeenTime = exportInfo.imageSize + exportInfo.videoSize + exportInfo.fileSize + exportInfo.audioSize;
            sizeItem.totalTime = exportInfo.imageCount + exportInfo.videoCount + exportInfo.fileCount + exportInfo.audioCount;
            // The message row adds messageSize to the same four media sizes, so a messageSize of 3
            // in the example above gives 43, and its totalTime is reset to 0.
            messageItem.lastSeenTime = exportInfo.messageSize + exportInfo.imageSize + exportInfo.videoSize + exportInfo.fileSize + exportInfo.audioSize;
            messageItem.totalTime = 0L;

            if (!exportDone) {
                exportDone = true;
                // Only the first entry of type 5 is updated, taking the media row's totalTime and
                // the current fileName; the loop stops there.
                for (StorageItem storageItem : storageItems) {
                    if (storageItem.type == 5) {
                        storageItem.size = sizeItem.totalTime;
                        storageItem.name = fileName;
                        break;
                    }
                }

                cleanUpService.executor.execute(new TimedServiceTask(cleanUpService, timer.getTimestamp(), (byte) 2));
            }

            // Refreshed on every EXPORT_WAIT result, not just the first; the adapter's
            // storageItems field receives the FrameStats list and sizeItems receives the
            // StorageItem list.
            adapter.storageItems = cleanUpItems;
            adapter.sizeItems = storageItems;
            adapter.buildItems();
            // Redraws every built row in place; the item animator is null, so no change animation
            // plays.
            adapter.notifyItemRangeChanged(0, adapter.items.size());
        }
    }

    @Override
    public final void onErrorResult(@NonNull ErrorCode errorCode, String errorMessage) {

    }

    @Override
    public final void onRequestCancelled(@NonNull final UUID requestId) {

    }

    //
    // Override Activity methods
    //

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Intent intent = getIntent();

        // Decides both the title and which CleanUpTask mode startCleanUp submits.
        localCleanUp = intent.getBooleanExtra("org.evroren.device.android.twinme.LocalCleanUp", false);

        applyTheme(application);

        setContentView(R.layout.cleanup_activity);
        resetStatusBar();

        styleToolbar(R.id.cleanup_activity_tool_bar);

        setLoadingVisible(true);
        setupBackButton(true);

        setBackgroundColorValue(Theme.BACKGROUND_COLOR);

        applyInsetsPadding(R.id.cleanup_activity_layout, R.id.cleanup_activity_tool_bar, R.id.cleanup_activity_list_view, Theme.TOOLBAR_COLOR, false);

        if (localCleanUp) {
            setTitle(getString(R.string.cleanup_view_local_cleanup_title));
        } else {
            setTitle(getString(R.string.cleanup_view_both_clean_title));
        }

        cleanUpItems.clear();
        cleanUpItems.add(new FrameStats(6, R.drawable.toolbar_picture_grey, false));
        cleanUpItems.add(new FrameStats(7, R.drawable.tab_bar_chat_grey, false));

        // save data partition size
        File file = Environment.getDataDirectory();
        // StatFs on the data directory gives the partition size as block count times block size.
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
        long totalBytes = (totalBlocks * blockSize);
        long totalData = Utils.getUsedSpace(Environment.getDataDirectory());

        long totalConversations = Utils.getDirectorySize(new File(getApplication().getFilesDir(), "conversations"));
        storageItems.clear();
        // The adapter receives the entries in this order: type 2 gets free space (total minus
        // used), 3 used space, 4 the conversations directory size, 5 starts at 0 until the first
        // export result, and 1 the partition total.
        storageItems.add(new StorageItem(2, totalBytes - totalData));
        storageItems.add(new StorageItem(3, totalData));
        storageItems.add(new StorageItem(4, totalConversations));
        storageItems.add(new StorageItem(5, 0));
        storageItems.add(new StorageItem(1, totalBytes));

        CacheFileHelper cacheFileHelper = new CacheFileHelper(this, (byte) 0xe);
        ActivityBitmapConsumer bitmapConsumer = new ActivityBitmapConsumer(this);
        adapter = new CleanUpAdapter(this, cleanUpItems, storageItems, timer, cacheFileHelper, bitmapConsumer);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView listView = findViewById(R.id.cleanup_activity_list_view);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(adapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.BACKGROUND_COLOR);
        // Set once the adapter is attached; onWindowFocusChanged waits for it.
        listReady = true;

        String identifier = intent.getStringExtra("org.evroren.device.android.twinme.ContactId");
        UUID contactId = Utils.toUUID(identifier);
        identifier = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        UUID groupId = Utils.toUUID(identifier);
        identifier = intent.getStringExtra("org.evroren.device.android.twinme.SpaceId");
        UUID spaceId = Utils.toUUID(identifier);

        // Built from the three ids parsed above; the service is disposed in onDestroy.
        cleanUpService = new CleanUpService(this, twinmeContext, this, spaceId, contactId, groupId);
        // The exporter's file list is set to these five descriptors.
        cleanUpService.exporter.files =
                new ExportFile[]{ExportFile.OBJECT_DESCRIPTOR,
                        ExportFile.IMAGE_DESCRIPTOR, ExportFile.VIDEO_DESCRIPTOR,
                        ExportFile.AUDIO_DESCRIPTOR, ExportFile.NAMED_FILE_DESCRIPTOR};
    }

    @Override
    public final void onDestroy() {

        // cleanUpService is created in onCreate and is disposed before the activity's own
        // teardown.
        cleanUpService.dispose();

        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // focusHandled flips once, on the first focus after the list is ready; later focus changes
        // do nothing.
        if (hasFocus && listReady && !focusHandled) {
            focusHandled = true;
        }
    }

    /**
     * True when any enabled row has a positive lastSeenTime; an empty list, or rows that are all
     * disabled or zero, gives false.
     */
    public final boolean hasSelectedItems() {
        boolean hasItems = false;

        for (FrameStats item : cleanUpItems) {
            if (item.enabled) {
                if (item.lastSeenTime > 0L) {
                    hasItems = true;
                    break;
                }
            }
        }

        return hasItems;
    }

    public final void startCleanUp() {
        // Picks the task mode from two flags: an enabled message row gives 2 locally or 4
        // otherwise, and a disabled one gives 1 locally or 3 otherwise.
        FrameStats messageItem = cleanUpItems.get(1);

        if (messageItem.enabled) {
            if (localCleanUp) {
                cleanUpService.executor.execute(new CleanUpTask(cleanUpService, timer.getTimestamp(), 2, (byte) 2));
            } else {
                cleanUpService.executor.execute(new CleanUpTask(cleanUpService, timer.getTimestamp(), 4, (byte) 2));
            }
        } else {
            if (localCleanUp) {
                cleanUpService.executor.execute(new CleanUpTask(cleanUpService, timer.getTimestamp(), 1, (byte) 2));
            } else {
                cleanUpService.executor.execute(new CleanUpTask(cleanUpService, timer.getTimestamp(), 3, (byte) 2));
            }
        }
    }

    /**
     * A space gets a DeleteSpaceConfirmView. Otherwise a ConfirmView is shown, with its
     * avatar parts hidden when neither a contact nor a group has been loaded.
     */
    public final void showConfirmation(@Nullable Bitmap avatar) {
        boolean isDefaultAvatar = true;
        ActionFrameView frameView;
        ViewGroup localView = findViewById(R.id.cleanup_activity_layout);

        if (conversationObject != null) {
            DeleteSpaceConfirmView deleteView = new DeleteSpaceConfirmView(this);
            deleteView.setInitials(conversationObject.getSettings().name, conversationObject.getSettings().color);
            deleteView.setAvatar(avatar);
            deleteView.setMessage(getString(R.string.cleanup_view_delete_confirmation_message));

            deleteView.setObserver(new ServiceResult(this, deleteView, localView, (byte) 1));

            localView.addView(deleteView);
            deleteView.show();

            // Blends the overlay and toolbar colors for the status bar, and the navigation bar
            // takes the popup color.
            int barColor = ColorHelper.blendColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR);
            setBarColors(barColor, Theme.POPUP_BACKGROUND_COLOR);
        } else {
            frameView = new ConfirmView(this);
            if (conversationFile == null && groupFile == null) {
                if (frameView.avatarContainerView != null) {
                    frameView.avatarContainerView.setVisibility(View.GONE);
                }

                if (frameView.avatarView != null) {
                    frameView.avatarView.setVisibility(View.GONE);
                }

                if (frameView.titleView != null) {
                    frameView.titleView.setVisibility(View.GONE);
                }

                if (frameView.avatarBorderView != null) {
                    frameView.avatarBorderView.setVisibility(View.GONE);
                }

            } else {
                // A null avatar and the application's default avatar both count as default.
                if (avatar == null || avatar.equals(application.getDefaultAvatar())) {
                    isDefaultAvatar = true;
                } else {
                    isDefaultAvatar = false;
                }

                frameView.avatar = avatar;
                frameView.defaultAvatar = isDefaultAvatar;
                // Its title line, dropped without a contact or a group, names the one loaded.
                frameView.setTitle(fileName);
            }

            frameView.setMessage(getString(R.string.cleanup_view_delete_confirmation_message));
            // Tag 2 here and tag 1 on the space view let ServiceResult tell the two confirmation
            // kinds apart.
            frameView.setObserver(new ServiceResult(this, frameView, localView, (byte) 2));
            localView.addView(frameView);
            frameView.show();

            int barColor = ColorHelper.blendColors(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR);
            setBarColors(barColor, Theme.POPUP_BACKGROUND_COLOR);
        }
    }

    @Override
    public final void onResourceReady(@NonNull ContactInfo groupFile, Bitmap bitmap) {

        // Mirrors onBitmapLoaded for groups, setting groupFile and replacing fileName.
        this.groupFile = groupFile;
        fileName = groupFile.getName();
    }

    // Read by the helper classes of this screen so that this class is loaded before them.
    public static int instanceCount;

    /** The screen keeps its views while the contact loads. */
    @Override
    public final void onRequestStarted() {
    }

    @Override
    public final void onLoadCleared() {
    }
}
