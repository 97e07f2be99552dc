package unnamed;

import android.net.Uri;

/**
 * A file waiting in the conversation's queue to be sent: what it is, where it is, and how the peer may use it.
 */
public final class PendingItem {
    public final DescriptorType kind;
    public final Uri source;
    public final String name;
    public final boolean removeAfterSend;
    public final boolean allowCopy;
    public final boolean allowForward;
    public final long expireTimeout;

    public PendingItem(DescriptorType kind, Uri source, String name, boolean removeAfterSend, boolean allowCopy, boolean allowForward, long expireTimeout) {
        this.kind = kind;
        this.source = source;
        this.name = name;
        this.removeAfterSend = removeAfterSend;
        this.allowCopy = allowCopy;
        this.allowForward = allowForward;
        this.expireTimeout = expireTimeout;
    }
}
