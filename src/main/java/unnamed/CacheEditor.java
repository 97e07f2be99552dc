package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * A write of one key of an LruFileCache: the file to fill, then a commit or an abort.
 */
public final class CacheEditor {
    public final LruFileCache cache;
    public final String key;
    public Object owner;
    public boolean readable;
    public boolean committed;

    public CacheEditor(LruFileCache cache, String key, boolean readable) {
        this.cache = cache;
        this.key = key;
        this.readable = readable;
        this.owner = this;
    }

    /**
     * The unpublished file of slot index, named "key.index.tmp".
     */
    public File fileAt(int index) {
        return new File(cache.directory, key + "." + index + ".tmp");
    }

    public File getFile() {
        cache.directory.mkdirs();
        return fileAt(0);
    }

    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }
}
