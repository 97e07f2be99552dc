/*
 * Buffers data written to one framed stream and passes it to the stream's connection in frames
 * bounded by the stream's write window. write appends and emits a frame whenever 16384 or more
 * bytes are held. flush drains the buffer, flushing the connection after each frame. close drains
 * the buffer with the end-of-stream flag on the last frame. Window accounting and the closed flag
 * are read and changed under the stream's monitor, while the writeData call itself runs outside
 * it, inside the stream timeout.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class Http2StreamSink implements ByteSink {
    public boolean closed;
    public final FramedStream stream;
    public final boolean outFinished;
    public final SegmentBuffer buffer;

    public Http2StreamSink(FramedStream stream, boolean finished) {
        this.stream=stream;
        this.outFinished=finished;
        this.buffer=new SegmentBuffer();
    }

    @Override
    public final Timeout timeout() {
        return stream.timeout;
    }

    @Override
    public final void close() {
        FramedStream stream= this.stream;
        byte[] bytes=ParseUtil.BYTE_ARRAY;
        boolean empty;
        synchronized (stream) {
            // A second close returns here without sending anything.
            if (closed) {
                return;
            }
            empty=stream.getErrorCode()==0;
        }
        // Nothing is sent when the stream's own sink has already finished output. With an empty
        // buffer, an empty end-of-stream frame goes out only if the stream has no error code.
        if (!stream.sink.outFinished) {
            SegmentBuffer buffer2= this.buffer;
            if (buffer2.size> 0) {

                // Each emitFrame call sends at most the remaining window, so several frames may be
                // needed. Only the one that empties the buffer carries the end flag.
                while (buffer2.size> 0) {
                    emitFrame(true);
                }
            } else if (empty) {

                stream.connection.writeData(stream.id, true, null, 0L);
            }
        }
        synchronized (stream) {
            closed = true;
        }
        stream.connection.flush();
        stream.cancelIfNeeded();
    }

    public final void emitFrame(boolean outFinishedOnLastFrame) {
        try {
            long toWrite;
            boolean outFinishedOnLastFrame2;
            FramedStream stream = this.stream;
            synchronized (stream) {
                stream.timeout.enter();
                try {
                    // Waits while the window is used up, unless output is finished, the sink is
                    // closed or the stream has an error. An interrupt restores the thread's
                    // interrupt flag and surfaces as InterruptedIOException.
                    while (stream.bytesWritten >= stream.writeLimit && !this.outFinished && !this.closed && stream.getErrorCode() == 0) {
                        try {
                            stream.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    stream.timeout.exit();
                }
                stream.checkNotClosed();
                // For example, writeLimit 65535, bytesWritten 65000 and 2000 buffered bytes give
                // toWrite 535. Because 535 is less than 2000, the end flag is withheld.
                toWrite = Math.min(stream.writeLimit - stream.bytesWritten, this.buffer.size);
                stream.bytesWritten += toWrite;
                outFinishedOnLastFrame2 = outFinishedOnLastFrame && toWrite == this.buffer.size;
            }
            this.stream.timeout.enter();
            try {
                FramedStream stream2 = this.stream;
                stream2.connection.writeData(stream2.id, outFinishedOnLastFrame2, this.buffer, toWrite);
            } finally {
                this.stream.timeout.exit();
            }
        } catch (Throwable th) {
            // Any throwable, including the InterruptedIOException above, leaves emitFrame
            // unwrapped.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void flush() {
        FramedStream stream= this.stream;
        byte[] bytes=ParseUtil.BYTE_ARRAY;
        synchronized (stream) {
            stream.checkNotClosed();
        }
        while (this.buffer.size> 0) {
            emitFrame(false);
            this.stream.connection.flush();
        }
    }

    @Override
    public final void write(long j, SegmentBuffer buffer2) {
        byte[] bytes=ParseUtil.BYTE_ARRAY;
        SegmentBuffer buffer = this.buffer;
        buffer.write(j, buffer2);
        // Emitting only while 16384 or more bytes are held leaves smaller remainders buffered for
        // the next write, flush or close.
        while (buffer.size>= 16384) {
            emitFrame(false);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
