/*
 * Serves data already held in memory. getTaskClass announces the result type, and enqueue reports
 * to the listener at once, on the calling thread. start and cancel only drop the stream kept from
 * the last enqueue.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Gives the data held in the model itself: kind 0 reads a base64 image data URL, kind 1 a byte
 * array. The converter's kind 2 gives a ByteBuffer, any other kind an InputStream.
 */
public final class InlineDataFetcher implements DataFetchTask {
    public final Object data;
    public final CipherHostFactory converter;
    public final byte kind;
    public InputStream opened;

    public InlineDataFetcher(String dataUrl, CipherHostFactory converter) {
        this(dataUrl, converter, (byte) 0);
    }

    public InlineDataFetcher(Object data, CipherHostFactory converter, byte kind) {
        this.data = data;
        this.converter = converter;
        this.kind = kind;
    }

    @Override
    public final Class getTaskClass() {
        // Kind 0 gives an InputStream whatever the converter is; kind 1 with a converter of kind 2
        // gives a ByteBuffer.
        return this.kind != 0 && this.converter.kind == 2 ? ByteBuffer.class : InputStream.class;
    }

    @Override
    public final void start() {
        this.opened = null;
    }

    @Override
    public final void enqueue(FetchContext context, ResultListener listener) {
        switch (this.kind) {
            case 0:
                try {
                    // A data URL the converter can't parse raises IllegalArgumentException, which
                    // reaches the listener instead of a result.
                    this.opened = CipherHostFactory.dataUrlToStream((String) this.data);
                    listener.onResult(this.opened);
                } catch (IllegalArgumentException e) {
                    listener.onError(e);
                }
                return;
            default:
                byte[] bytes = (byte[]) this.data;
                if (this.converter.kind == 2) {
                    // The buffer wraps the model's own array without copying it, and no stream is
                    // kept.
                    listener.onResult(ByteBuffer.wrap(bytes));
                } else {
                    this.opened = new ByteArrayInputStream(bytes);
                    listener.onResult(this.opened);
                }
        }
    }

    @Override
    public final void cancel() {
        this.opened = null;
    }

    @Override
    public final int getPriority() {
        return 1;
    }
}
