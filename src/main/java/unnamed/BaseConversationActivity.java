/*
 * Base screen for a conversation's files. It keeps an attachment list built from image and video
 * descriptors and leaves the handling of loaded and deleted entries to subclasses. A descriptor
 * owned by the conversation owner becomes a local item; one that the conversation says came from
 * the sender becomes a peer item. Attachment URIs are served through a FileProvider over the app's
 * files directory. isDisplayable decides which items may be shown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class BaseConversationActivity extends BaseCallActivity implements ShowCallback, ViewCallback {

    /**
     * Only the two add methods below fill this list; nothing in this class removes entries.
     */
    public final ArrayList<ConversationItem> attachments = new ArrayList<>();
    /**
     * Must be set before addDescriptorItem or addTwinDescriptor is called, since both read its
     * ownerId.
     */
    public ConversationFilesLoader conversation;

    /**
     * The files screen shows the loaded content and profiles; a screen that shows one file ignores them.
     */
    public void showContent(@NonNull CacheEntry descriptorImpl) {
    }

    public void showProfiles(@NonNull List contacts) {
    }

    @Override
    public void onBitmapFailed(@NonNull Contact contact, @Nullable Bitmap from) {
    }

    @Override
    public final void onLoadCleared() {
    }

    @Override
    public final void onRequestStarted() {
    }

    @Override
    public final void onRequestCancelled(@NonNull UUID requestId) {
    }

    @NonNull
    public final Uri getAttachmentUri(@NonNull String filename) {

        // The file lies in the app's internal files directory. getUriForFile throws
        // IllegalArgumentException unless the manifest declares a provider with this authority
        // whose paths cover that directory.
        File path = new File(getFilesDir(), filename);
        return FileProvider.getUriForFile(getApplicationContext(), "mobi.skred.app.fileprovider", path);
    }

    public final void addDescriptorItem(@NonNull ImageMedia descriptor) {

        // An image owned by the conversation owner becomes a local item, an image from the sender
        // becomes a peer item, and any other image is dropped without notice.
        if (descriptor.id.ownerId.equals(this.conversation.ownerId)) {
            this.attachments.add(new ImageConversationItem(descriptor, null));

        } else if (this.conversation.isFromSender(descriptor)) {
            this.attachments.add(new PeerImageItem(descriptor, null));
        }
    }

      public final void addTwinDescriptor(@NonNull VideoDescriptor descriptor) {

          // Videos follow the same owner, sender or drop choice as images.
          if (descriptor.id.ownerId.equals(this.conversation.ownerId)) {
              this.attachments.add(new VideoItem(descriptor, null));

          } else if (this.conversation.isFromSender(descriptor)) {
              this.attachments.add(new PeerVideoItem(descriptor, null));
          }
      }

    /**
     * A screen that selects items hears the selected ids; the others ignore them.
     */
    public void setSelectedIds(@Nullable Set selectedIds) {
    }

    public abstract void onItemsLoaded(@NonNull List<CacheEntry> cacheEntries);

    public abstract void onDescriptorDeleted(@NonNull CacheEntry descriptor);

    public abstract void onDescriptorsDeleted(@NonNull Set<DescriptorId> descriptors);

    /**
     * A new or changed file of the conversation is shown as the loaded ones are.
     */
    public void onDescriptorUpdated(@NonNull CacheEntry descriptor) {
        // singletonList is immutable, so any onItemsLoaded implementation must not add to or
        // remove from the list it receives.
        onItemsLoaded(java.util.Collections.singletonList(descriptor));
    }

    /**
     * The checks run in order, and the first one that fails hides the item. Local cleanups and
     * state 6 are never shown. A deletable item also needs to be confirmed and not expired. Every
     * item that gets this far is shown only if it is ready.
     */
    public static boolean isDisplayable(@NonNull ConversationItem item) {

        if (item.isLocalCleanup()) {
            return false;
        }
        if (item.state == 6) {
            return false;
        }
        if (item.isDeletable()) {
            // For example, a deletable item that is confirmed but expired returns false here,
            // whether or not it is ready.
            if (!item.confirmed || item.isExpired()) {
                return false;
            }
        }

        return item.isReady();
    }
}
