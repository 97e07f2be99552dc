// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** A media codec that an encoder or decoder runs on. */
public interface Codec {
}
