package unnamed;

import android.graphics.Bitmap;

/**
 * How a circular image view draws a bitmap: the circle's radius as a fraction of the view's size
 * (0.5 fills it) and, when asked for, a ring of a colour and a width (also a fraction of the size)
 * inside the circle's edge.
 */
public final class RoundedBitmapTransform {
    public final Bitmap bitmap;
    public final float borderRatio;
    public final boolean hasRing;
    public final int ringColor;
    public final float ringWidth;

    public RoundedBitmapTransform(Bitmap bitmap, float borderRatio) {
        this.bitmap = bitmap;
        this.borderRatio = borderRatio;
        this.hasRing = false;
        this.ringColor = 0;
        this.ringWidth = 0.0f;
    }

    public RoundedBitmapTransform(Bitmap bitmap, float borderRatio, int ringColor, float ringWidth) {
        this.bitmap = bitmap;
        this.borderRatio = borderRatio;
        this.hasRing = true;
        this.ringColor = ringColor;
        this.ringWidth = ringWidth;
    }
}
