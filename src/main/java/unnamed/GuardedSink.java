/*
 * Adapts either a plain OutputStream or another sink of this class to the ByteSink interface, with
 * a SocketCloser as its timeout. A stream sink copies bytes straight out of the buffer's segments,
 * calling the guard's throwIfReached before each chunk and recycling segments it drains. A
 * wrapping sink brackets each close, flush and write on the inner sink with the guard's enter and
 * exit, and fails with the guard's timeout exception when exit returns true. Checked exceptions
 * leave the interface methods, which declare none, through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sink that either writes to an {@link OutputStream} or forwards to another sink
 * while a timeout is running.
 */
public final class GuardedSink implements ByteSink {

    /**
     * 0 marks the wrapping constructor and 1 the stream one; every switch treats any value other
     * than 0 as a stream.
     */
    public final byte kind;
    public final Object delegate;
    public final SocketCloser guard;

    public GuardedSink(SocketCloser timeout, GuardedSink sink) {
        kind = 0;
        guard = timeout;
        delegate = sink;
    }

    public GuardedSink(OutputStream out, SocketCloser timeout) {
        kind = 1;
        delegate = out;
        guard = timeout;
    }

    @Override
    public Timeout timeout() {
        // Both kinds return the same guard.
        switch (kind) {
            default:
                return guard;
        }
    }

    @Override
    public void close() {
        try {
            switch (kind) {
                case 0: {
                    GuardedSink inner = (GuardedSink) delegate;
                    SocketCloser owner = guard;
                    // The inner call runs between enter and exit; a true exit after a normal
                    // return still fails the call, with a timeout exception built from no cause.
                    owner.enter();
                    try {
                        try {
                            inner.close();
                        } catch (Throwable e) {
                            // Only I/O failures may be reported as a timeout.
                            if (e instanceof IOException) {
                                // A true exit turns the IOException into the guard's timeout
                                // exception built from it; otherwise the original is rethrown.
                                // Errors and runtime exceptions pass through unchanged.
                                throw owner.exit() ? owner.newTimeoutException((IOException) e) : e;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        owner.exit();
                        throw e;
                    }
                    if (owner.exit()) {
                        throw owner.newTimeoutException(null);
                    }
                    return;
                }
                default:
                    ((OutputStream) delegate).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            switch (kind) {
                case 0: {
                    GuardedSink inner = (GuardedSink) delegate;
                    SocketCloser owner = guard;
                    owner.enter();
                    try {
                        try {
                            inner.flush();
                        } catch (Throwable e) {
                            // Only I/O failures may be reported as a timeout.
                            if (e instanceof IOException) {
                                throw owner.exit() ? owner.newTimeoutException((IOException) e) : e;
                            }
                            throw e;
                        }
                    } catch (Throwable e) {
                        owner.exit();
                        throw e;
                    }
                    if (owner.exit()) {
                        throw owner.newTimeoutException(null);
                    }
                    return;
                }
                default:
                    ((OutputStream) delegate).flush();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void write(long byteCount, SegmentBuffer buffer) {
        try {
            switch (kind) {
                case 0: {
                    // The count is checked against buffer.size before any bytes move.
                    BufferUtils.checkOffsetAndCount(buffer.size, 0L, byteCount);
                    while (byteCount > 0) {
                        ByteSegment seg = buffer.head;
                        long toWrite = 0L;
                        do {
                            // Gather whole segments up to 64 KiB, capped at the requested count.
                            if (toWrite < 65536) {
                                // Example: byteCount 20000 over 8192-byte segments sums 8192,
                                // 16384, then 24576, which is cut to 20000 and written in one
                                // call. With byteCount 100000, eight segments reach 65536, that
                                // chunk goes out, and 34464 remain for the next pass.
                                toWrite += seg.limit - seg.pos;
                                if (toWrite < byteCount) {
                                    seg = seg.next;
                                    continue;
                                }
                                toWrite = byteCount;
                            }
                            GuardedSink inner = (GuardedSink) delegate;
                            SocketCloser owner = guard;
                            owner.enter();
                            try {
                                try {
                                    inner.write(toWrite, buffer);
                                } catch (Throwable e) {
                                    // Only I/O failures may be reported as a timeout.
                                    if (e instanceof IOException) {
                                        throw owner.exit() ? owner.newTimeoutException((IOException) e) : e;
                                    }
                                    throw e;
                                }
                            } catch (Throwable e) {
                                owner.exit();
                                throw e;
                            }
                            if (owner.exit()) {
                                throw owner.newTimeoutException(null);
                            }
                            // The inner write consumes the bytes from buffer, so the next pass
                            // starts again from the new head.
                            byteCount -= toWrite;
                            break;
                        } while (true);
                    }
                    return;
                }
                default:
                    BufferUtils.checkOffsetAndCount(buffer.size, 0L, byteCount);
                    while (byteCount > 0) {
                        SocketCloser owner = guard;
                        // The guard's throwIfReached runs before each chunk, so it can only stop
                        // the copy between chunks, never inside a stream write.
                        owner.throwIfReached();
                        ByteSegment seg = buffer.head;
                        // Each pass writes at most the rest of the head segment; the int cast
                        // holds because the segment's remaining length, an int, bounds the
                        // minimum. Example: byteCount 10 against a head holding 8192 bytes writes
                        // 10 and leaves 8182 in place.
                        int toWrite = (int) Math.min(byteCount, seg.limit - seg.pos);
                        ((OutputStream) delegate).write(seg.data, seg.pos, toWrite);
                        int pos = seg.pos + toWrite;
                        seg.pos = pos;
                        long amount = toWrite;
                        byteCount -= amount;
                        // Segment position, remaining count and buffer size advance together, so
                        // the buffer matches what was written if the next write throws.
                        buffer.size -= amount;
                        // A drained segment is unlinked, the head moves to the next, and the old
                        // one is handed to SegmentRecycler.
                        if (pos == seg.limit) {
                            buffer.head = seg.pop();
                            SegmentRecycler.recycle(seg);
                        }
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // The label shows which kind this is along with the delegate's own string.
                return "AsyncTimeout.sink(" + ((GuardedSink) delegate) + ")";
            default:
                return "sink(" + ((OutputStream) delegate) + ")";
        }
    }

    // Rethrows a checked exception from methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
