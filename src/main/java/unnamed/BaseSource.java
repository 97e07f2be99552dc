/*
 * Reads bytes from an HTTP codec's underlying source and exposes that source's timeout through a
 * forwarding wrapper. Subclasses build on read; when an I/O exception occurs, the connection is
 * marked failed and the source is closed before the same exception is rethrown.
 */
package unnamed;

import java.io.IOException;

public abstract class BaseSource implements ByteSource
{
    public final ForwardingIoTimeout timeout;
    public final HttpStreamCodec connection;
    public boolean closed;
    
    public BaseSource(final HttpStreamCodec connection) {
        this.connection = connection;
        // The wrapper lets closeSource later swap in IoTimeout.NONE, so the underlying timeout is
        // no longer reached through this source.
        this.timeout = new ForwardingIoTimeout(connection.source.timeout());
    }
    
    @Override
    public final IoTimeout timeout() {
        return this.timeout;
    }
    
    /**
     * Does nothing at state 6, so a second call returns at once. From state 5 it detaches the real
     * timeout, clears its deadline and timeout, and moves to 6. Any other state goes to
     * throwIllegalStateWithCode.
     */
    public final void closeSource() {
        if (this.connection.state == 6) {
            return;
        }
        if (this.connection.state == 5) {
            final IoTimeout delegate = this.timeout.delegate;
            this.timeout.delegate = IoTimeout.NONE;
            delegate.clearDeadline();
            delegate.clearTimeout();
            this.connection.state = 6;
            return;
        }
        MultiRoleHelper.throwIllegalStateWithCode(this.connection.state, "state: ");
    }
    
    @Override
    public long read(final long byteCount, final SegmentBuffer sink) {
        try {
            return this.connection.source.read(byteCount, sink);
        }
        catch (final Exception ex) {
            // Only I/O failures mark the connection failed and close the source; other exceptions
            // pass through untouched.
            if (ex instanceof IOException) {
                this.connection.realConnection.markFailed();
                this.closeSource();
            }
            throw BaseSource.<RuntimeException>rethrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
