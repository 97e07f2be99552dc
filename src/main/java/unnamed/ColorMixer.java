package unnamed;

import androidx.core.graphics.ColorUtils;

/** The colour that a translucent colour gives over another, such as an overlay over the background. */
public final class ColorMixer {

    public static int compositeOver(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int blend(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
