/*
 * DatabaseCursor that passes every call unchanged to the cursor it wraps and adds no state or
 * checks of its own, so positioning and column reads all act on the delegate.
 */
package unnamed;


public final class ForwardingCursor implements DatabaseCursor {
    /**
     * Closing this wrapper closes the wrapped cursor, and an ErrorException from that close
     * propagates unchanged.
     */
    public final DatabaseCursor delegate;

    public ForwardingCursor(DatabaseCursor delegate) {
        this.delegate = delegate;
    }

    @Override // unnamed.DatabaseCursor
    public final void close() throws ErrorException {
        this.delegate.close();
    }

    @Override // unnamed.DatabaseCursor
    public final byte[] getBlob(int i) {
        return this.delegate.getBlob(i);
    }

    @Override // unnamed.DatabaseCursor
    public final int getInt(int i) {
        return this.delegate.getInt(i);
    }

    @Override // unnamed.DatabaseCursor
    public final long getLong(int i) {
        return this.delegate.getLong(i);
    }

    @Override // unnamed.DatabaseCursor
    public final String getString(int i) {
        return this.delegate.getString(i);
    }

    @Override // unnamed.DatabaseCursor
    public final boolean isNull(int i) {
        return this.delegate.isNull(i);
    }

    @Override // unnamed.DatabaseCursor
    public final boolean moveToFirst() {
        // Returns the delegate's result as is, so callers loop with moveToFirst and then
        // moveToNext until either returns false.
        return this.delegate.moveToFirst();
    }

    @Override // unnamed.DatabaseCursor
    public final boolean moveToNext() {
        return this.delegate.moveToNext();
    }
}
