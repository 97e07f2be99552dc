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

    public final ArrayList attachments = new ArrayList();
    public ConversationFilesLoader conversation;

    public abstract void showContent(@NonNull ContentRef descriptorImpl);

    public abstract void showProfiles(@NonNull List contacts);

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

        // filename is resolved against the app files directory before it is turned into a content
        // URI.
        File path = new File(services.twinmeContext.filesDir, filename);
        return FileProvider.c(getApplicationContext(), path);
    }

    public final void addDescriptorItem(@NonNull ImageMedia descriptor) {

        // conversation must be set before this is called. Descriptors owned by the conversation
        // owner and those from the sender get different item types. Any others are dropped.
        if (descriptor.id.ownerId.equals(this.conversation.ownerId)) {
            this.attachments.add(new ImageConversationItem(descriptor, null));

        } else if (this.conversation.isFromSender(descriptor)) {
            this.attachments.add(new ImageItem(descriptor, null));
        }
    }

      public final void addTwinDescriptor(@NonNull VideoDescriptor descriptor) {

          if (descriptor.id.ownerId.equals(this.conversation.ownerId)) {
              this.attachments.add(new AudioItem(descriptor, null));

          } else if (this.conversation.isFromSender(descriptor)) {
              this.attachments.add(new VideoItem(descriptor, null));
          }
      }

    public abstract void setSelectedIds(@Nullable Set selectedIds);

    /**
     * Local cleanups, state 6, and deletable items that are unconfirmed or expired are never
     * shown. Everything else depends on isReady.
     */
    public static boolean isDisplayable(@NonNull MessageDescriptor item) {

        if (item.isLocalCleanup()) {
            return false;
        }
        if (item.state == 6) {
            return false;
        }
        if (item.isDeletable()) {
            if (!item.confirmed || item.isExpired()) {
                return false;
            }
        }

        return item.isReady();
    }
}
