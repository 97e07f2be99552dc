package org.evroren.twinme.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loader.BitmapLoader;

import org.evroren.twinme.ui.baseItemActivity.ItemDescriptor;

import style.AppearanceHelper;

import unnamed.Contact;
import unnamed.DescriptorId;
import unnamed.Group;
import unnamed.TextStyle;
import unnamed.BaseCallActivity;

/**
 * Base of the screens that show conversation items: default avatars and names, the window and
 * the background work of the items.
 */
public abstract class BaseItemActivity extends BaseCallActivity {

    /**
     * What the items ask of the screen that shows them, and what they tell it.
     */
    public interface Listener {

        Contact getContact();

        Group getGroup();

        TextStyle getTextStyle();

        List getSelectedItems();

        List getVisibleItems();

        boolean isGroupConversation();

        boolean isSelectItemMode();

        boolean isMenuOpen();

        boolean isReplyViewOpen();

        boolean isEditMode();

        boolean isSelectedItem(DescriptorId descriptorId);

        void onDeleteItem(DescriptorId descriptorId);

        void onForwardItem(DescriptorId descriptorId);

        void onItemClick(ItemDescriptor itemDescriptor);

        void onItemLongPress(ItemDescriptor itemDescriptor);

        void onCopyItem(DescriptorId descriptorId);

        void onShareItem(DescriptorId descriptorId);

        void onSaveItem(Uri uri, DescriptorId descriptorId);

        void onSelectItem(boolean select);

        void onCloseReplyView();

        void onReplyClick(DescriptorId descriptorId);

        @NonNull
        AppearanceHelper getAppearance();

        void getOriginatorAvatar(UUID memberTwincodeId, BitmapLoader.Callback avatar);

        void getMemberAvatar(UUID memberTwincodeId, BitmapLoader.Callback avatar);

        String getMemberName(UUID memberTwincodeId);

        void closeMenu();

        void openMenu();

        void onOpenTwincode(UUID twincodeId);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Bitmap getDefaultAvatar() {

        return getTwinmeApplication().getDefaultAvatar();
    }

    /**
     * The avatar shown for someone whose own avatar is missing.
     */
    public Bitmap getAvatarFromMissing() {

        return getTwinmeApplication().getUnknownAvatar();
    }

    public String getDefaultName() {

        return getTwinmeApplication().getDefaultName();
    }

    /**
     * The content is drawn behind the system bars; applyInsets gives the bars' room back as
     * padding.
     */
    public void initWindow() {

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    /**
     * Runs work off the main thread, one task after the other.
     */
    public void runInBackground(@NonNull Runnable runnable) {

        EXECUTOR.execute(runnable);
    }
}
