package unnamed;

import android.net.Uri;

/** A file waiting to be shared: where it is, its kind, whether it was sent and whether it is removed once sent. */
public final class SharedFile {

    public final Uri uri;
    public final String path;
    public final DescriptorType type;
    public boolean sent;
    public final boolean deleteFile;
    public DescriptorId descriptorId;
    public final long length;

    public SharedFile(Uri uri, String path, DescriptorType type, boolean sent, boolean deleteFile, DescriptorId descriptorId, long length) {
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.sent = sent;
        this.deleteFile = deleteFile;
        this.descriptorId = descriptorId;
        this.length = length;
    }
}
