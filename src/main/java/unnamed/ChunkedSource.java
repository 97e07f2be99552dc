/*
 * Reads an HTTP/1 body sent with chunked transfer coding. Each read returns data from the current
 * chunk only. When that chunk is used up, read parses the next size line through codec.c and
 * checks its optional extensions. bytesRemaining holds the state between calls: -1 means no size
 * line has been read yet, and 0 means the current chunk is finished. A zero-size chunk ends the
 * body: the trailers are stored in codec.g and passed to HttpHeaders.receiveTrailers, and later
 * reads return -1.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Objects;

public final class ChunkedSource extends BaseSource {
    public final Http1ExchangeCodec http1Codec;
    public final RequestUrl url;
    public long bytesRemaining;
    public boolean hasMoreChunks;

    public ChunkedSource(Http1ExchangeCodec codec, RequestUrl url) {
        super(codec);
        Objects.requireNonNull(url);
        this.http1Codec = codec;
        this.url = url;
        // Starts at -1 so the first read parses a size line without first consuming the line
        // ending of a previous chunk.
        this.bytesRemaining = -1L;
        this.hasMoreChunks = true;
    }

    @Override
    public final void close() {
        if (!this.closed) {
            // A body that already ended with its zero-size chunk needs no draining.
            if (this.hasMoreChunks) {
                boolean discarded = false;
                try {
                    // keeps the IOException catch legal while discard declares no exceptions
                    if (false) {
                        throw (IOException) null;
                    }
                    // Tries to read and drop the rest of the body through ParseUtil.discard with
                    // the argument 100; an IOException leaves discarded false.
                    discarded = ParseUtil.discard(this, 100);
                } catch (IOException ignored) {
                }
                // If the rest of the body could not be drained, codec.b.l() is called and the
                // source is closed, so the unread bytes stay behind.
                if (!discarded) {
                    this.http1Codec.b.l();
                    closeSource();
                }
            }
            // Set on every path, so a second close does nothing.
            this.closed = true;
        }
    }

    @Override
    public final long read(long byteCount, SegmentBuffer buffer2) {
        try {
            Http1ExchangeCodec codec = this.http1Codec;
            Objects.requireNonNull(buffer2);
            // Reading after close goes through Errors.illegalState; the 0 is returned only if that
            // call returns normally.
            if (this.closed) {
                Errors.illegalState("closed");
                return 0;
            } else if (!this.hasMoreChunks) {
                return -1;
            } else {
                long remaining = this.bytesRemaining;
                if (remaining == 0 || remaining == -1) {
                    if (remaining != -1) {
                        // A finished chunk (0 rather than -1) is followed by a line ending, which
                        // must be consumed before the next size line.
                        codec.c.readUtf8Line();
                    }
                    try {
                        this.bytesRemaining = codec.c.readLong();
                        String extensions = StringFunctions.trim(codec.c.readUtf8Line()).toString();
                        // Anything after the size must start with ";". For example, a rest of
                        // ";ext=1" passes, while a rest of "x" or a negative size raises
                        // ProtocolException.
                        if (this.bytesRemaining < 0 || (extensions.length() > 0 && !StringUtils2.startsWithOption(extensions, ";", false))) {
                            throw new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemaining + extensions + "\"");
                        }
                    } catch (NumberFormatException e) {
                        // A size line that is not a number is reported as a ProtocolException
                        // carrying the parse error's message.
                        throw new ProtocolException(e.getMessage());
                    }
                    // A zero-size chunk is the last one: trailers are read, the source is closed,
                    // and every later read returns -1.
                    if (this.bytesRemaining == 0) {
                        this.hasMoreChunks = false;
                        codec.g = codec.f.f();
                        ConnectionRecyclableHandler connectionRecyclableHandler = codec.a;
                        HeaderList headerList = codec.g;
                        Objects.requireNonNull(connectionRecyclableHandler);
                        Objects.requireNonNull(headerList);
                        HttpHeaders.receiveTrailers(this.url, headerList);
                        closeSource();
                    }
                    if (!this.hasMoreChunks) {
                        return -1;
                    }
                }
                // The request is capped at byteCount, 8192 and the bytes left in the chunk. For
                // example, byteCount 10000 with 3000 left in the chunk reads at most 3000, so one
                // read never crosses into the next chunk's size line.
                long read = super.read(Math.min(byteCount, Math.min(8192L, this.bytesRemaining)), buffer2);
                if (read != -1) {
                    // Counting down lets the next call find 0 and parse the following size line.
                    this.bytesRemaining -= read;
                    return read;
                }
                // The stream ending in the middle of a chunk is a protocol error; the source is
                // closed before the exception is thrown.
                codec.b.l();
                ProtocolException protocolException = new ProtocolException("unexpected end of stream");
                closeSource();
                throw protocolException;
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions such as ProtocolException leave read unchanged, even though
            // read declares none.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
