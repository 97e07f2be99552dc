/*
 * A conversation item for a video descriptor. The constructor marks it as file-backed and copies
 * one flag bit. describe builds the text shown for it, and descriptor availability decides whether
 * it plays or counts as local.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.skred.app.R;

/**
 * A video conversation item.
 */
public final class VideoItem extends ConversationItem {

    @NonNull
    public final VideoDescriptor mVideoDescriptor;

    public VideoItem(@NonNull VideoDescriptor videoDescriptor, @NonNull CacheEntry cacheEntry) {

        super(ItemType.VIDEO, videoDescriptor, cacheEntry);

        mVideoDescriptor = videoDescriptor;
        // fileFlag follows bit 0 of the descriptor flags only: flags 3 and 1 both give true, and 2
        // gives false.
        fileFlag = (videoDescriptor.getFlags() & 1) != 0;
        hasFile = true;
    }

    @Override
    @NonNull
    public final String describe(Context context) {

        String message;

        // A local item shows only the cleanup text, with none of the media details.
        if (isLocal()) {

            message = context.getString(R.string.conversation_view_local_cleanup);

        } else {

            // Each known detail goes on its own line, and a zero or missing value leaves its line
            // out. With extension "mp4", a nonzero length, 1280 by 720 and duration 65, the text
            // is "MP4", the formatted size, "1280 x 720" and "01:05" on four lines.
            StringBuilder stringBuilder = new StringBuilder();
            VideoDescriptor videoDescriptor = mVideoDescriptor;
            String thumbnailType = videoDescriptor.extension;
            long duration = videoDescriptor.duration;
            int width = videoDescriptor.width;
            int height = videoDescriptor.height;

            if (thumbnailType != null) {
                // Upper-casing follows the default locale.
                stringBuilder.append(thumbnailType.toUpperCase());
                stringBuilder.append("\n");
            }
            long length = videoDescriptor.length;

            if (length > 0) {
                stringBuilder.append(Formatter.formatFileSize(context, length));
            }
            // Both sides must be nonzero. With no extension and no length, the text then starts
            // with a newline.
            if (height != 0 && width != 0) {
                stringBuilder.append("\n");
                stringBuilder.append(width);
                stringBuilder.append(" x ");
                stringBuilder.append(height);
            }
            if (duration > 0) {
                stringBuilder.append("\n");
                // formatElapsedTime reads the duration as seconds.
                stringBuilder.append(DateUtils.formatElapsedTime(duration));
            }
            message = stringBuilder.toString();
        }

        return message;
    }

    @Override
    @Nullable
    public final String getTitle() {

        return mVideoDescriptor.fileName;
    }

    @Override
    public final long getTimestamp() {

        return timestamp;
    }

    @Override
    public final boolean isPlayable() {

        return mVideoDescriptor.isAvailable();
    }

    @Override
    public final boolean isGroupable() {

        return false;
    }

    @Override
    public final boolean isLocal() {

        MediaDescriptor mediaDescriptor = mVideoDescriptor;
        // An item is local when the descriptor is available with a recorded length of zero. Such
        // items are playable but show the cleanup text.
        return mediaDescriptor.length == 0 && mediaDescriptor.isAvailable();
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("VideoItem\n");
        appendTo(stringBuilder);
        stringBuilder.append(" videoDescriptor: ");
        stringBuilder.append(mVideoDescriptor);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }
}
