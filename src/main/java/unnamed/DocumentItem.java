package unnamed;

/** A file that the peer sent in a conversation. */
public final class DocumentItem extends ConversationItem {

    public final NamedFileDescriptor descriptor;
    public final NamedFileDescriptor namedFileDescriptor;

    public DocumentItem(NamedFileDescriptor namedFileDescriptor, CacheEntry cacheEntry) {
        super(ItemType.PEER_FILE, namedFileDescriptor, cacheEntry);

        this.descriptor = namedFileDescriptor;
        this.namedFileDescriptor = namedFileDescriptor;
        this.own = this.copyAllowed = namedFileDescriptor.copyAllowed;
    }

    /**
     * The peer's file is marked read when it is first opened.
     */
    public final boolean needsReadMark() {
        return descriptor.readTime == 0;
    }
}
