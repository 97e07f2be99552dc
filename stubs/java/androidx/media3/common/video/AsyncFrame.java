// Stand-in for the unserved media3 module common.video (no version of it is served here).
package androidx.media3.common.video;

/** A frame with the fence that is signalled when its contents are ready. */
public final class AsyncFrame {
    public final Object frame;
    public final SyncFenceWrapper fence;

    public AsyncFrame(Object frame, SyncFenceWrapper fence) {
        this.frame = frame;
        this.fence = fence;
    }
}
