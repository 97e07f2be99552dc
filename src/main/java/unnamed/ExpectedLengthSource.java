/*
 * Byte source that passes reads through to a delegate while counting bytes against an expected
 * length, where -1 means the length is unknown. Reaching the expected count, hitting end of
 * stream, closing, or any I/O failure calls complete(). complete() reports to the exchange only
 * once; later calls return their exception unchanged. Receiving more bytes than expected raises a
 * ProtocolException, which is also routed through complete().
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ExpectedLengthSource implements ByteSource {
    public final ByteSource delegate;
    public final long expectedLength;
    public final StreamExchange exchange;
    public long totalBytesRead;
    public boolean closed;
    public boolean completed;
    public boolean firstRead;

    public ExpectedLengthSource(StreamExchange exchange2, ByteSource delegate2, long expectedLength2) {
        this.delegate = delegate2;
        this.expectedLength = expectedLength2;
        this.firstRead = true;
        this.exchange = exchange2;
        // A zero-length body is finished before any read, so the exchange is released at
        // construction.
        if (expectedLength2 == 0) {
            complete(null);
        }
    }

    // The delegate is always asked for 8192 bytes; byteCount is not used.
    @Override
    public final long read(long byteCount, SegmentBuffer sink) {
        IOException e;
        long read;
        if (!this.closed) {
            try {
                read = this.delegate.read(8192, sink);
                if (this.firstRead) {
                    this.firstRead = false;
                }
                // End of stream completes even if fewer bytes than expected have arrived, for
                // example 40 of 100.
                if (read == -1) {
                    complete(null);
                    return -1;
                }
                long newTotalBytesRead = this.totalBytesRead + read;
                long j = this.expectedLength;
                // Example: with 100 expected and 60 already read, a read of 40 gives 100, which is
                // stored and completes. A read of 50 instead gives 110 and throws "expected 100
                // bytes but received 110" without updating the total.
                if (j == -1 || newTotalBytesRead <= j) {
                    this.totalBytesRead = newTotalBytesRead;
                    if (newTotalBytesRead == j) {
                        complete(null);
                    }
                    return read;
                }
                throw new ProtocolException("expected " + j + " bytes but received " + newTotalBytesRead);
            } catch (IOException e4) {
                e = e4;
                // The failure goes through complete() so the exchange sees it, and whatever
                // exception complete() returns is thrown in its place.
                throw sneakyThrow(complete(e));
            }
        } else {
            // Reads after close are refused with the message "closed".
            MultiModeAdapter.throwIllegalState("closed");
            return 0;
        }
    }

    @Override
    public final void close() throws IOException {
        IOException e;
        if (!this.closed) {
            // The flag is set before the delegate is closed, so a repeated close does nothing,
            // even if the first one failed.
            this.closed = true;
            try {
                closeDelegate();
                complete(null);
            } catch (IOException e2) {
                e = e2;
                // A failed close still completes, and the exception returned by the exchange is
                // the one thrown.
                throw complete(e);
            }
        }
    }

    public final void closeDelegate() throws IOException {
        this.delegate.close();
    }

    @Override
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '(' + this.delegate + ')';
    }

    public final IOException complete(IOException ioe) {
        // Only the first call reaches the exchange; after that the argument is handed back as it
        // is, null included.
        if (this.completed) {
            return ioe;
        }
        this.completed = true;
        if (ioe == null && this.firstRead) {
            this.firstRead = false;
        }
        // The exchange decides which exception comes back for the caller to throw.
        return this.exchange.releaseWithError(true, false, ioe);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
