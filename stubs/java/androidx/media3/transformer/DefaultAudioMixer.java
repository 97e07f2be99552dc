// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** The default audio mixer. */
public final class DefaultAudioMixer implements AudioMixer {

    /** Makes default audio mixers. */
    public static final class Factory implements AudioMixer.Factory {
        @Override
        public AudioMixer create() {
            return new DefaultAudioMixer();
        }
    }
}
