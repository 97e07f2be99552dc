package unnamed;

/** A file that the user sent in a conversation. */
public final class FileItem extends ConversationItem {

    public final NamedFileDescriptor descriptor;
    public final NamedFileDescriptor namedFileDescriptor;
    public final NamedFileDescriptor namedFile;

    public FileItem(NamedFileDescriptor namedFileDescriptor, CacheEntry cacheEntry) {
        super(ItemType.FILE, namedFileDescriptor, cacheEntry);

        this.descriptor = namedFileDescriptor;
        this.namedFileDescriptor = namedFileDescriptor;
        this.namedFile = namedFileDescriptor;
        this.copyAllowed = namedFileDescriptor.copyAllowed;
    }

    /**
     * The icon of a file's row; every kind of file has the plain file icon.
     */
    public static int getFileIcon(String path) {
        return mobi.skred.app.R.drawable.file_icon;
    }
}
