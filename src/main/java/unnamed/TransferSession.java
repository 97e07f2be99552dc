/*
 * Declares methods for reading at a byte position, reporting sent packets, opening a stream and
 * its size, querying state and status, and cancelling, closing or flushing.
 */
package unnamed;

public interface TransferSession {

    ByteSink read(EventInternalBuilder eventInternalBuilder, long position);

    void onPacketSent(EventInternalBuilder eventInternalBuilder);

    ByteSource openStream(HttpResponse callback);

    long getSize(HttpResponse callback);

    StreamState getState();

    StreamStatus getStatus(boolean complete);

    void cancel();

    void close();

    void flush();
}
