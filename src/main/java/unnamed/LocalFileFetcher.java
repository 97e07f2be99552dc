/*
 * Opens one local file when a fetch is enqueued and hands the result to the listener. The result
 * is a FileInputStream for kind 0, or a read-only ParcelFileDescriptor for any other kind,
 * matching getTaskClass. The result is kept in opened so that start and cancel can close it and
 * clear it. A missing file is reported through onError.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Opens a local file: kind 0 as an InputStream, any other kind as a ParcelFileDescriptor. */
public final class LocalFileFetcher implements DataFetchTask {
    public final File file;
    public final MultiServiceHandler opener;
    public final byte kind;
    public Object opened;

    public LocalFileFetcher(File file, MultiServiceHandler opener, byte kind) {
        this.file = file;
        this.opener = opener;
        this.kind = kind;
    }

    @Override
    public final Class getTaskClass() {
        return this.kind == 0 ? InputStream.class : ParcelFileDescriptor.class;
    }

    @Override
    public final void start() {
        closeOpened();
        this.opened = null;
    }

    private void closeOpened() {
        Object current = this.opened;
        // Both result kinds are Closeable. A null or any other value is left alone, and close
        // failures are swallowed so that start and cancel never throw.
        if (current instanceof Closeable) {
            try {
                ((Closeable) current).close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public final void enqueue(FetchContext context, ResultListener listener) {
        try {
            // opened is set before onResult, so a cancel made from inside the listener still
            // closes it.
            this.opened = this.kind == 0 ? new FileInputStream(this.file)
                    : ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);
            listener.onResult(this.opened);
        } catch (FileNotFoundException e) {
            listener.onError(e);
        }
    }

    @Override
    public final void cancel() {
        closeOpened();
        this.opened = null;
    }

    @Override
    public final int getPriority() {
        return 1;
    }
}
