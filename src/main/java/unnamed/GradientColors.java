package unnamed;

import android.graphics.Paint;

import androidx.core.graphics.ColorUtils;

/**
 * The colors of a compat shadow and the paint it is drawn with: the shadow color fading from its
 * start through its middle to fully transparent at the end.
 */
public final class GradientColors {
    /** Filled from the colors just before each gradient is made. */
    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0f, 0.5f, 1.0f};
    public final Paint paint = new Paint();
    public int startColor;
    public int middleColor;
    public int endColor;

    public GradientColors(int color) {
        setShadowColor(color);
    }

    /** Start at alpha 0x44, middle at 0x14, end at 0. */
    public void setShadowColor(int color) {
        startColor = ColorUtils.setAlphaComponent(color, 0x44);
        middleColor = ColorUtils.setAlphaComponent(color, 0x14);
        endColor = ColorUtils.setAlphaComponent(color, 0);
        paint.setColor(startColor);
    }
}
