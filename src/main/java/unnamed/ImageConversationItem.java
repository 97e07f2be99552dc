/*
 * Represents one image message in a conversation and builds its short text summary from the image
 * descriptor's extension, byte length and pixel size. Readiness comes from the descriptor's
 * availability. The local-cleanup state needs that availability and also a length of zero.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import mobi.skred.app.R;

public final class ImageConversationItem extends ConversationItem {
    public final ImageMedia descriptor;

    /**
     * Keeps the descriptor in its own field as well as passing it to the base, copies its copy
     * permission and marks the item as media.
     */
    public ImageConversationItem(ImageMedia imageDescriptor, CacheEntry cacheEntry) {
        super(ItemType.IMAGE, imageDescriptor, cacheEntry);
        this.descriptor = imageDescriptor;
        this.copyAllowed = imageDescriptor.copyAllowed;
        this.mediaItem = true;
    }

    @Override
    public final String describe(Context context) {
        // A cleaned-up image has no size to show, so a fixed string replaces the whole summary.
        if (isLocalCleanup()) return context.getString(R.string.conversation_view_local_cleanup);

        StringBuilder sb = new StringBuilder();
        ImageMedia imageDescriptor = this.descriptor;
        String type = imageDescriptor.extension;
        int width = imageDescriptor.width;
        int height = imageDescriptor.height;
        // For extension "png", a length above zero and 640 by 480 pixels, the result is "PNG", a
        // newline, the formatted size, a newline and "640 x 480". A missing part just drops out,
        // but the pixel line keeps its leading newline.
        if (type != null) {
            sb.append(type.toUpperCase());
            sb.append("\n");
        }

        long size = imageDescriptor.length;
        if (size > 0) sb.append(Formatter.formatFileSize(context, size));

        if (height != 0 && width != 0) {
            sb.append("\n");
            sb.append(width);
            sb.append(" x ");
            sb.append(height);
        }

        return sb.toString();
    }

    @Override
    public final long getSortTime() {
        return this.timestamp;
    }

    @Override
    public final String getName() {
        return this.descriptor.fileName;
    }

    @Override
    public final boolean isDeletable() {
        return false;
    }

    @Override
    public final boolean isDescribedBy(CacheEntry cacheEntry) {
        // Identity comparison: only the very descriptor this item wraps matches, not an equal one.
        return this.descriptor == cacheEntry;
    }

    @Override
    public final boolean isReady() {
        return descriptor.isAvailable();
    }

    @Override
    public final boolean isLocalCleanup() {
        return ((MediaDescriptor) this.descriptor).length == 0 && descriptor.isAvailable();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageItem\n");
        appendFields(sb);
        sb.append(" imageDescriptor: ");
        sb.append(this.descriptor);
        sb.append("\n");

        return sb.toString();
    }
}
