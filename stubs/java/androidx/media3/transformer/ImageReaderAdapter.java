// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** Reads the frames of a player through an image reader. */
public final class ImageReaderAdapter {

    /** Makes image reader adapters. */
    public interface Factory {
    }
}
