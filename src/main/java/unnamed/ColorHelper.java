package unnamed;

import androidx.core.graphics.ColorUtils;

/**
 * Colour composition for the bars behind an overlay: the first colour drawn over the second, as
 * the screen shows them together.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    public static int compositeOver(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int blend(int foreground, int background) {
        return compositeOver(foreground, background);
    }

    public static int blendColors(int foreground, int background) {
        return compositeOver(foreground, background);
    }

    public static int compositeColors(int foreground, int background) {
        return compositeOver(foreground, background);
    }
}
