// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** Exports edited media; cancels an export that makes no progress. */
public final class Transformer {
    public boolean cancelled;

    /** The watchdog ran out: the export is cancelled. */
    public static void b(Transformer transformer) {
        transformer.cancelled = true;
    }

    /** An item that keeps its audio. */
    public static boolean c(EditedMediaItem item) {
        return !item.removeAudio;
    }

    /** An item that keeps its video. */
    public static boolean d(EditedMediaItem item) {
        return !item.removeVideo;
    }

    /** A sequence with an item that keeps its audio. */
    public static boolean e(EditedMediaItemSequence sequence) {
        for (EditedMediaItem item : sequence.editedMediaItems) {
            if (c(item)) {
                return true;
            }
        }
        return false;
    }

    /** A sequence with an item that keeps its video. */
    public static boolean a(EditedMediaItemSequence sequence) {
        for (EditedMediaItem item : sequence.editedMediaItems) {
            if (d(item)) {
                return true;
            }
        }
        return false;
    }
}
