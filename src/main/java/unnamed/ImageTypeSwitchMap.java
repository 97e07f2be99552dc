/*
 * Maps each Glide ImageHeaderParser.ImageType ordinal to a case number: 1 for WEBP, 2 for WEBP_A
 * and 3 for ANIMATED_WEBP. Every other type stays at 0.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

// Lookup table used when switching on Glide image types.
public abstract class ImageTypeSwitchMap {
    public static final int[] $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType = new int[ImageHeaderParser.ImageType.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time raises NoSuchFieldError
        // for that entry alone and the others are still filled.
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageHeaderParser.ImageType.WEBP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageHeaderParser.ImageType.WEBP_A.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageHeaderParser.ImageType.ANIMATED_WEBP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
