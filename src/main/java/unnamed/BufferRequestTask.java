package unnamed;

/**
 * Hands a chunk that the streamer read to the media loader that asked for the position.
 */
public final class BufferRequestTask implements RequestResultCallback {
    public final byte kind;
    public final MediaSourceLoader loader;
    public final long position;

    public BufferRequestTask(MediaSourceLoader loader, long position, byte kind) {
        this.kind = kind;
        this.loader = loader;
        this.position = position;
    }

    /**
     * A chunk not found is dropped.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        if (errorCode == ErrorCode.SUCCESS && obj != null) {
            StreamBuffer buffer = (StreamBuffer) obj;
            loader.onDataLoaded(position, buffer.data, buffer.endOffset);
        }
    }
}
