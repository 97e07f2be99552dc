// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** Mixes several audio streams into one. */
public interface AudioMixer {

    /** Makes audio mixers. */
    interface Factory {
        AudioMixer create();
    }
}
