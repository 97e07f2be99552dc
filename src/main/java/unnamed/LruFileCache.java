package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files kept in one folder under "key.0", the least recently used ones removed above a size limit.
 */
public final class LruFileCache implements Closeable {
    public static final long DEFAULT_MAX_SIZE = 250L * 1024 * 1024;

    public final File directory;
    public final long maxSize;
    private final LinkedHashMap<String, Long> sizes = new LinkedHashMap<>(0, 0.75f, true);
    private final HashMap<String, CacheEditor> editors = new HashMap<>();
    private long size;
    private boolean closed;

    private LruFileCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache of the folder, taking in the files already there and dropping unfinished writes.
     */
    public static LruFileCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create cache directory " + directory);
        }
        LruFileCache cache = new LruFileCache(directory, DEFAULT_MAX_SIZE);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".tmp")) {
                    file.delete();
                } else if (name.endsWith(".0")) {
                    long length = file.length();
                    cache.sizes.put(name.substring(0, name.length() - 2), length);
                    cache.size += length;
                }
            }
        }
        cache.trim();
        return cache;
    }

    /**
     * The entry of the key as (key, cache, files), or null when it is not cached.
     */
    public synchronized ServiceResult get(String key) throws IOException {
        checkOpen();
        Long length = sizes.get(key);
        if (length == null) {
            return null;
        }
        File file = new File(directory, key + ".0");
        if (!file.exists()) {
            sizes.remove(key);
            size -= length;
            return null;
        }
        return new ServiceResult(key, this, new File[] {file}, (byte) 0);
    }

    /**
     * An editor for the key, or null while another editor of the key is open.
     */
    public synchronized CacheEditor edit(String key) throws IOException {
        checkOpen();
        if (editors.containsKey(key)) {
            return null;
        }
        CacheEditor editor = new CacheEditor(this, key, sizes.containsKey(key));
        editors.put(key, editor);
        return editor;
    }

    /**
     * Publishes the editor's file under its key when successful, otherwise drops it.
     */
    public synchronized void completeEdit(CacheEditor editor, boolean success) throws IOException {
        editors.remove(editor.key);
        editor.owner = null;
        File dirty = editor.fileAt(0);
        if (!success || !dirty.exists()) {
            dirty.delete();
            return;
        }
        File clean = new File(directory, editor.key + ".0");
        clean.delete();
        if (!dirty.renameTo(clean)) {
            throw new IOException("Cannot publish " + clean);
        }
        editor.readable = true;
        Long old = sizes.put(editor.key, clean.length());
        size += clean.length() - (old == null ? 0 : old);
        trim();
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        for (CacheEditor editor : new ArrayList<>(editors.values())) {
            completeEdit(editor, false);
        }
        closed = true;
    }

    private void trim() {
        Iterator<Map.Entry<String, Long>> iterator = sizes.entrySet().iterator();
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (!editors.containsKey(entry.getKey())) {
                size -= entry.getValue();
                new File(directory, entry.getKey() + ".0").delete();
                iterator.remove();
            }
        }
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("cache is closed");
        }
    }

    /** Whether an editor must tell that it wrote its file before the write is published. */
    public boolean trackWrites;

    /**
     * Publishes or drops the file of the editor that the handler wraps.
     */
    public void complete(MessageCallHandler handler, boolean success) throws IOException {
        completeEdit((CacheEditor) handler.source, success);
    }
}
